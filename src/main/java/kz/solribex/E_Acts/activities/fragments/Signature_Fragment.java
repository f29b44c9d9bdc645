package kz.solribex.E_Acts.activities.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.SignatureActivity;
import kz.solribex.E_Acts.activities.adapters.EmployeeAdapter;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.StatusFlags;

public class Signature_Fragment extends BaseFragment {


    RecyclerView employeeRecyclerView;
    EmployeeAdapter employeeAdapter;
    List<Employee> employeeList;
    TextView Subject_Name,Person_IsNotAgree;
    ImageView tab_signature,signature;
    TextView Person_IsNotPresent;
    EditText Person_SubjectName;
    private Employee consumer;
    LinearLayout person_subject_name_view;
    EditText sign_comment;
    private Comment_MSG commentMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_signature, container, false);
        employeeRecyclerView = (RecyclerView) view.findViewById(R.id.employee_sign_list);
        Subject_Name=view.findViewById(R.id.Subject_Name);
        Person_IsNotAgree=view.findViewById(R.id.Person_IsNotAgree);
        person_subject_name_view=view.findViewById(R.id.person_subject_name_view);
        Person_IsNotPresent=view.findViewById(R.id.Person_IsNotPresent);
        tab_signature=view.findViewById(R.id.tab_signature);
        signature=view.findViewById(R.id.signature);
        sign_comment=view.findViewById(R.id.comment_singnature);

        Person_SubjectName=view.findViewById(R.id.Person_SubjectName);
        // Name and comment are saved when their field loses focus, not on every keystroke.
        Person_SubjectName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(CreatingActs.isReadOnly()){
                    return;}
                if (!hasFocus) {
                    changePerson_SubjectName();
                }
            }
        });

        sign_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(CreatingActs.isReadOnly()){
                    return;}
                if (!hasFocus) {
                    changeSignComments();
                }
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Subject_Name.setText(CreatingActs.taskItem.getSubject_Name());
        // The current user's own employee record, when found, is placed first in the list ahead of
        // the work-order employees.
        Employee employee = EmployeeRepository.getEmployeeByEmployee_ID(MyApplication.getUser_2().getEmployee_ID());
        employeeList = EmployeeRepository.getListEmployeesWorkOrder_ID(MyApplication.getRequisitionItem().getWorkOrderId(), CreatingActs.taskItem.getRequisitionTask_ID());
        if (employee != null)
            employeeList.add(0, employee);
        employeeAdapter = new EmployeeAdapter(employeeList, true, this);

        employeeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        employeeRecyclerView.setAdapter(employeeAdapter);

        commentMsg = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Comment_Signature);

        sign_comment.setText(commentMsg.getComments());
        updatePersonView();
        checkStatus(this);

        // Inside this branch every argument evaluates to false. These controls are only ever
        // disabled here, never re-enabled.
        if (CreatingActs.isReadOnly()) {
            sign_comment.setEnabled(!CreatingActs.isReadOnly());
            sign_comment.setFocusable(!CreatingActs.isReadOnly());
            employeeRecyclerView.setEnabled(!CreatingActs.isReadOnly());
        }

    }
    private void updatePersonView() {
        consumer = EmployeeRepository.getPerson(CreatingActs.taskItem.getUser_ID(), CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getRequisitionTask_ID());

        if (consumer != null) {
            String person_SubjectName = consumer.getSubject_Name() != null ? consumer.getSubject_Name() : "";
            // Calling setText only on a real change keeps an unchanged field from having its text
            // and cursor reset.
            if (!person_SubjectName.equals(Person_SubjectName.getText().toString())) {
                Person_SubjectName.setText(person_SubjectName);
            }
            if (consumer.getSignature() != null)
                signature.setImageBitmap(consumer.getSignature());
        }
        // The signature image shows only when one exists and neither refusal nor absence is set.
        // The signing button below shows in exactly the opposite cases among those, so at most one
        // of the two is visible.
        signature.setVisibility(((consumer != null && consumer.getSignature() != null)
                && !CreatingActs.taskItem.getPerson_IsNotAgree() && !CreatingActs.taskItem.getPerson_IsNotPresent()) ? View.VISIBLE : View.GONE);
        // The name is editable only when the person is present, agrees, and the act is not
        // read-only.
        Person_SubjectName.setEnabled(!CreatingActs.taskItem.getPerson_IsNotAgree() && !CreatingActs.taskItem.getPerson_IsNotPresent()&&!CreatingActs.isReadOnly());
        Person_SubjectName.setFocusable(!CreatingActs.taskItem.getPerson_IsNotAgree()&&!CreatingActs.taskItem.getPerson_IsNotPresent()&&!CreatingActs.isReadOnly());
        tab_signature.setVisibility(((consumer != null && consumer.getSignature() != null) || CreatingActs.taskItem.getPerson_IsNotAgree() || CreatingActs.taskItem.getPerson_IsNotPresent()) ? View.GONE : View.VISIBLE);
        person_subject_name_view.setVisibility((!CreatingActs.taskItem.getPerson_IsNotAgree() && !CreatingActs.taskItem.getPerson_IsNotPresent()) ? View.VISIBLE : View.GONE);

        if (CreatingActs.taskItem.getPerson_IsNotAgree())
            Person_IsNotAgree.setBackgroundResource(R.drawable.rounded_corner_red);
        else
            Person_IsNotAgree.setBackgroundResource(R.drawable.rounded_corner);

        if (CreatingActs.taskItem.getPerson_IsNotPresent())
            Person_IsNotPresent.setBackgroundResource(R.drawable.rounded_corner_red);
        else
            Person_IsNotPresent.setBackgroundResource(R.drawable.rounded_corner);

    }

    private void changePerson_SubjectName() {
        if(CreatingActs.isReadOnly()){
            return;}
        // A blank name is not saved over a person who already has a signature. The user gets a
        // message instead, and the stored name stays.
        if (consumer != null
                && (consumer.getSignature() != null)
                && !CreatingActs.taskItem.getPerson_IsNotAgree() && !CreatingActs.taskItem.getPerson_IsNotPresent()
                && Person_SubjectName.getText().toString().isEmpty()) {

            showMessage(getString(R.string.fill_fields));

        } else {
            // Null consumer or null name counts as "". The name is written only when a person
            // record exists and the text differs, so losing focus without edits causes no database
            // write.
            String currentPersonName = consumer!= null ? consumer.getSubject_Name() != null ? consumer.getSubject_Name() : "" : "";
            if (consumer!= null && !currentPersonName.equals(Person_SubjectName.getText().toString())) {
                CreatingActs.taskItem.setPerson_SubjectName(Person_SubjectName.getText().toString());
                consumer.setSubject_Name(CreatingActs.taskItem.getPerson_SubjectName());

                ContentValues values = new ContentValues();
                values.put("Person_SubjectName", CreatingActs.taskItem.getPerson_SubjectName());
                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});
            }
        }
        // Runs in both branches, so the status is re-evaluated even when the name was rejected.
        checkStatus(Signature_Fragment.this);
    }

    private  void changeSignComments(){
        if(CreatingActs.isReadOnly()){
            return;}
        String newComments = sign_comment.getText() != null ? sign_comment.getText().toString() : "";

        // Compares against the comment loaded in onStart or last written here, with null treated
        // as "". An existing row is deleted when the text is emptied and updated otherwise. A new
        // row is inserted only when there was no row for this task and operation type 8.
        if (!newComments.equals(commentMsg != null ? commentMsg.getComments() != null ? commentMsg.getComments() : "" : "")) {
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Comment_Signature)) {
                String[] whereArgs = new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.Comment_Signature)};
                if (newComments.length() == 0) {
                    RepositoryHelper.delete("RequisitionTask_Comments", "RequisitionTask_ID=? and OperationType_ID=? ", whereArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                    // The update stores taskItem's User_ID, while the insert below stores the
                    // logged-in user's User_ID.
                    values.put("User_ID", CreatingActs.taskItem.getUser_ID());
                    values.put("Comments", newComments);
                    values.put("OperationType_ID", OperationType.Comment_Signature);
                    values.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
                    RepositoryHelper.update("RequisitionTask_Comments", values, "RequisitionTask_ID=? and OperationType_ID=? ", whereArgs);
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                values.put("User_ID", MyApplication.getUser_2().getUser_ID());
                values.put("Comments", newComments);
                values.put("OperationType_ID", OperationType.Comment_Signature);
                values.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", values);
            }
            commentMsg.setComments(newComments);
        }
    }

    /**
     * Recomputes the task status from the signature state and writes it only when it actually
     * changes. If signing is complete it moves to Made; if not and it was Made, it falls back to
     * Issued. Any other status is left alone, so repeated calls are cheap and idempotent.
     * Read-only acts are never touched. A null baseFragment only suppresses the toast.
     */
    public static void checkStatus(BaseFragment baseFragment) {
        if(CreatingActs.isReadOnly()){
            return;}
        int user_ID = MyApplication.getUser_2().getUser_ID();
        int workOrder_ID = CreatingActs.taskItem.getWorkOrder_ID();
        int requisitionTask_ID = CreatingActs.taskItem.getRequisitionTask_ID();
        if (EmployeeRepository.isActSignComplete(user_ID, workOrder_ID, requisitionTask_ID)) {
            if (CreatingActs.taskItem.getTask_Status_ID() != StatusFlags.Made) {
                CreatingActs.taskItem.setTask_Status_ID(StatusFlags.Made);
                CreatingActs.taskItem.setTask_Status_Date(new Date());
                ContentValues values = new ContentValues();
                values.put("Task_Status_ID", StatusFlags.Made);
                values.put("Task_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(CreatingActs.taskItem.getTask_Status_Date()));
                // Unlike the other RequisitionTasks updates here, this one is also filtered by the
                // logged-in user's User_ID, not by taskItem's User_ID.
                RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? and User_ID = ? ",
                        new String[]{String.valueOf(workOrder_ID), String.valueOf(requisitionTask_ID), String.valueOf(user_ID)});
                if (baseFragment != null)
                    baseFragment.showMessage(baseFragment.getString(R.string.status_changed));
                MyApplication.reloadWorkOrder();
            }
        } else if (CreatingActs.taskItem.getTask_Status_ID() == StatusFlags.Made) {

            CreatingActs.taskItem.setTask_Status_ID(StatusFlags.Issued);
            CreatingActs.taskItem.setTask_Status_Date(new Date());

            ContentValues values = new ContentValues();
            values.put("Task_Status_ID", CreatingActs.taskItem.getTask_Status_ID());
            values.put("Task_Status_Date", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(CreatingActs.taskItem.getTask_Status_Date()));
            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? and User_ID = ? ",
                    new String[]{String.valueOf(workOrder_ID), String.valueOf(requisitionTask_ID), String.valueOf(user_ID)});
            if (baseFragment != null)
                baseFragment.showMessage(baseFragment.getString(R.string.status_changed));
            MyApplication.reloadWorkOrder();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are reassigned on every resume, replacing the previous ones.
        Person_IsNotAgree.setOnClickListener(v -> {


            if(CreatingActs.isReadOnly()){
                return;}

            // Toggles the refusal flag. Switching it on forces Person_IsNotPresent to false, so at
            // most one of the two flags is ever true. Switching it off writes only this flag, and
            // nothing cleared earlier comes back.
            CreatingActs.taskItem.setPerson_IsNotAgree(!CreatingActs.taskItem.getPerson_IsNotAgree());

            ContentValues values = new ContentValues();
            values.put("Person_IsNotAgree", CreatingActs.taskItem.getPerson_IsNotAgree());
            if (CreatingActs.taskItem.getPerson_IsNotAgree()) {
                CreatingActs.taskItem.setPerson_IsNotPresent(!CreatingActs.taskItem.getPerson_IsNotAgree());
                values.put("Person_IsNotPresent", CreatingActs.taskItem.getPerson_IsNotPresent());
                // A refusal wipes the subject name and signature in memory and in the database,
                // and deletes the stored photos of operation type 1010 for this task and user.
                CreatingActs.taskItem.setPerson_SubjectName(null);
                if (consumer != null) {
                    consumer.setSubject_Name(null);
                    consumer.setSignature(null);
                }
                values.putNull("Person_SubjectName");
                RepositoryHelper.delete("RequisitionTask_Photos",
                        "RequisitionTask_ID = ? and User_ID = ? and OperationType_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(CreatingActs.taskItem.getUser_ID()), String.valueOf(1010)});
            }
            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

            // Order matters. updatePersonView re-reads the person after the update above,
            // checkStatus then judges the new flags, and only then is the main fragment rebuilt.
            updatePersonView();
            checkStatus(this);
            reCreateMainFragment();
        });
        Person_IsNotPresent.setOnClickListener(v -> {


            if(CreatingActs.isReadOnly()){
                return;}

            // Mirror of the refusal toggle. Turning absence on forces Person_IsNotAgree to false
            // and clears the same data.
            CreatingActs.taskItem.setPerson_IsNotPresent(!CreatingActs.taskItem.getPerson_IsNotPresent());

            ContentValues values = new ContentValues();
            values.put("Person_IsNotPresent", CreatingActs.taskItem.getPerson_IsNotPresent());
            if (CreatingActs.taskItem.getPerson_IsNotPresent()) {
                CreatingActs.taskItem.setPerson_IsNotAgree(!CreatingActs.taskItem.getPerson_IsNotPresent());
                values.put("Person_IsNotAgree", CreatingActs.taskItem.getPerson_IsNotAgree());
                CreatingActs.taskItem.setPerson_SubjectName(null);
                if (consumer != null) {
                    consumer.setSubject_Name(null);
                    consumer.setSignature(null);
                }
                values.putNull("Person_SubjectName");
                RepositoryHelper.delete("RequisitionTask_Photos",
                        "RequisitionTask_ID = ? and User_ID = ? and OperationType_ID = ? ",
                        new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(CreatingActs.taskItem.getUser_ID()), String.valueOf(1010)});
            }
            RepositoryHelper.update("RequisitionTasks", values, " WorkOrder_ID = ? and RequisitionTask_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getWorkOrder_ID()), String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID())});

            updatePersonView();
            checkStatus(this);
            reCreateMainFragment();
        });
        tab_signature.setOnClickListener(v -> {

            if(CreatingActs.isReadOnly()){
                return;}

            // Signing requires a subject name unless the person refused or was absent.
            if (!CreatingActs.taskItem.getPerson_IsNotAgree() && !CreatingActs.taskItem.getPerson_IsNotPresent()
                    && (Person_SubjectName.getText() == null || Person_SubjectName.getText().toString().isEmpty()))
                showMessage(getString(R.string.fill_fields));
            else {
                // The typed name is persisted before leaving, so SignatureActivity receives a
                // consumer carrying the current name. The consumer may be null if no person record
                // was found.
                changePerson_SubjectName();
                Intent intent = new Intent(getActivity(), SignatureActivity.class);
                intent.putExtra("Subjects", consumer);
                intent.putExtra("IsConsumer", true);
                getActivity().startActivity(intent);
            }
        });

        // Re-evaluates the status on return, for example after a signature was captured in
        // SignatureActivity.
        checkStatus(this);
    }
    @Override
    public void check_Fragment()
    {
        super.check_Fragment();
        // Saves the comment explicitly, since its field may still hold focus and not have
        // triggered its own save.
        changeSignComments();
        checkStatus(this);
        // Set last, after the comment and status have been written.
        CreatingActs.nextFragment=true;
    }

}
