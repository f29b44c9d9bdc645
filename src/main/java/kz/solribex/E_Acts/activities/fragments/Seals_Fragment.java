package kz.solribex.E_Acts.activities.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.adapters.SealsAdapter;
import kz.solribex.E_Acts.activities.adapters.SealsAdapterNew;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.CommentsRepository;
import kz.solribex.E_Acts.db.SealRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Comment_MSG;
import kz.solribex.E_Acts.entities.OperationType;
import kz.solribex.E_Acts.entities.Seal;
import kz.solribex.E_Acts.entities.StatusFlags;

/**
 * Shows the seals for the task in two lists, seals recorded earlier and seals added now, and keeps
 * a seal comment for the task. Every onStart rebuilds both adapters from SealRepository and loads
 * the comment into commentMsg. Adding a seal first checks through checkFileds that the existing
 * seals are complete, then inserts a row into RequisitionTask_Seals at once. The comment is
 * written when its field loses focus. checkFileds also runs on pause and when the host activity
 * asks for a check through check_Fragment.
 */
public class Seals_Fragment extends BaseFragment {


    /**
     * Two add buttons with one action: btn_add_seals1 shows while the new-seal list is empty, and
     * btn_add_seals2 shows once it has items.
     */
    public ImageView btn_add_seals1, btn_add_seals2;
    RecyclerView seals_recyclerView_old, seals_recyclerView_new;
    TextView seals_earlier_recyclerView_zero;

    EditText seals_comments;


    /**
     * The comment as last loaded or saved. changeSealsComments compares the field against it to
     * skip writes when nothing changed.
     */
    private Comment_MSG commentMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seals_, container, false);
        seals_recyclerView_old = view.findViewById(R.id.seals_recyclerView_old);
        seals_recyclerView_old.setLayoutManager(new LinearLayoutManager(getContext()));
        seals_earlier_recyclerView_zero = view.findViewById(R.id.seals_earlier_recyclerView_zero);
        btn_add_seals1 = view.findViewById(R.id.btn_add_seals1);
        btn_add_seals2 = view.findViewById(R.id.btn_add_seals2);
        seals_comments = view.findViewById(R.id.seals_comment);
        seals_recyclerView_new = view.findViewById(R.id.seals_recyclerView_new);
        seals_recyclerView_new.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    /**
     * The lists and the comment are reloaded on every start, so they show what is in the database
     * when the fragment returns to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The boolean selects which set of seals the repository returns: true fills the earlier
        // list, false the list of new seals.
        List<Seal> sealList_ = SealRepository.getSeals(true, CreatingActs.taskItem.getRequisitionTask_ID(), MyApplication.getUser_2().getUser_ID());
        SealsAdapter sealsAdapter = new SealsAdapter(sealList_);

        seals_recyclerView_old.setAdapter(sealsAdapter);
        if (sealList_.size() > 0)
            seals_earlier_recyclerView_zero.setVisibility(View.GONE);
        else
            seals_earlier_recyclerView_zero.setVisibility(View.VISIBLE);

        List<Seal> new_sealList = SealRepository.getSeals(false, CreatingActs.taskItem.getRequisitionTask_ID(), MyApplication.getUser_2().getUser_ID());
        SealsAdapterNew sealsAdapterNew = new SealsAdapterNew(new_sealList, this);
        seals_recyclerView_new.setAdapter(sealsAdapterNew);
        // The add button shown depends on whether any new seals exist yet.
        if (new_sealList.size() > 0) {
            btn_add_seals1.setVisibility(View.GONE);
            btn_add_seals2.setVisibility(View.VISIBLE);
        } else {
            btn_add_seals1.setVisibility(View.VISIBLE);
            btn_add_seals2.setVisibility(View.GONE);
        }


        btn_add_seals1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CreatingActs.isReadOnly())
                    return;

                // A new seal is refused while checkFileds reports an incomplete seal, and it has
                // already shown the reason.
                if (!checkFileds())            //если все введено корректно
                    return;
                btn_add_seals1.setVisibility(View.GONE);
                btn_add_seals2.setVisibility(View.VISIBLE);

                Seal seal = new Seal();
                seal.RequisitionTask_ID = CreatingActs.taskItem.getRequisitionTask_ID();
                seal.User_ID = MyApplication.getUser_2().getUser_ID();
                // The ID comes from SealRepository.getNewSeal_ID, so it is assigned before the row
                // exists.
                seal.Seal_ID = SealRepository.getNewSeal_ID();
                // Status_ID StatusFlags.Added (3) is set here and again as a literal 3 in the insert
                // below. The two must stay the same.
                seal.Status_ID = StatusFlags.Added;
                // Status and operation are taken from the reference entries returned by
                // getSeal_Status_ID_Installed and getSeal_Operation_ID_Install. Their ID,
                // description and code are copied so the adapter can show them without another
                // lookup.
                seal.Seal_Status_ID = SealRepository.getSeal_Status_ID_Installed().getReference_ID();
                seal.Seal_Status_Name = SealRepository.getSeal_Status_ID_Installed().getRef_Description();
                seal.Seal_Status_Code = SealRepository.getSeal_Status_ID_Installed().getRef_Code();
                seal.Seal_Operation_ID = SealRepository.getSeal_Operation_ID_Install().getReference_ID();
                seal.Seal_Operation_Name = SealRepository.getSeal_Operation_ID_Install().getRef_Description();
                seal.Seal_Operation_Code = SealRepository.getSeal_Operation_ID_Install().getRef_Code();
                new_sealList.add(seal);
                // The row is written directly with the current date, so the seal is saved as soon
                // as it appears in the list.
                RepositoryHelper.executeNonQuery("insert into RequisitionTask_Seals(RequisitionTask_ID,User_ID,Seal_ID,Status_ID,Seal_Status_ID,Seal_Operation_ID,Date_Create) " +
                        " values (" + seal.RequisitionTask_ID + "," + seal.User_ID + "," + seal.Seal_ID + "," + String.valueOf(3) + "," + seal.Seal_Status_ID + "," + seal.Seal_Operation_ID + "," + "'" + Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()) + "')");

                // The whole list is rebound because new_sealList is the adapter's list and has
                // just grown.
                sealsAdapterNew.notifyDataSetChanged();

            }
        });
        btn_add_seals2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button reuses the first one's handler, so the read-only check,
                // validation and button toggling apply to both.
                btn_add_seals1.callOnClick();
            }

        });

        // The comment is saved whenever the field loses focus, not on each keystroke.
        seals_comments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (CreatingActs.isReadOnly()) {
                    return;
                }
                if (!hasfocus)//потерял фокус
                {
                    changeSealsComments();
                }
            }
        });
        commentMsg = CommentsRepository.getComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Comment_Seals);
        seals_comments.setText(commentMsg.getComments());
        // In read-only mode the comment field can be neither edited nor focused.
        seals_comments.setEnabled(CreatingActs.isReadOnly() ? false : true);
        seals_comments.setFocusable(CreatingActs.isReadOnly() ? false : true);
    }

    /**
     * Writes the seal comment only when the text differs from commentMsg. An existing row is
     * deleted if the text was cleared, or updated otherwise. If no row exists, one is inserted
     * with the current user.
     */
    private void changeSealsComments() {
        if (CreatingActs.isReadOnly())
            return;
        String new_value = "";
        if (seals_comments.getText() != null)//пользователь ввел значение
            new_value = seals_comments.getText().toString();
        // Compared with the value last read in onStart or written here. Unchanged text writes
        // nothing.
        if (new_value.equals(commentMsg != null && commentMsg.getComments() != null ? commentMsg.getComments() : ""))
            return; //каких то изменений нет не проги и не модифицируем
        else {

            // Whether a comment row already exists decides between delete/update and insert.
            if (CommentsRepository.isExistComment(CreatingActs.taskItem.getRequisitionTask_ID(), OperationType.Comment_Seals)) {
                // Уже есть запись комментария к пломбам.
                String[] args = {String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()), String.valueOf(OperationType.Comment_Seals)};
                if (new_value.length() == 0) //пользователь стер его, также удаляем запись
                    RepositoryHelper.delete("RequisitionTask_Comments", "RequisitionTask_ID=? and OperationType_ID=? ", args);
                else {  //пользователь изменил значение
                    ContentValues cv = new ContentValues();
                    cv.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                    // The update records the task's User_ID, while an insert records the logged-in
                    // user's ID.
                    cv.put("User_ID", CreatingActs.taskItem.getUser_ID());
                    cv.put("Comments", new_value);
                    cv.put("OperationType_ID", OperationType.Comment_Seals);
                    cv.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));

                    RepositoryHelper.update("RequisitionTask_Comments", cv, "RequisitionTask_ID=? and OperationType_ID=? ", args);
                }

            } else {

                ContentValues cv = new ContentValues();
                cv.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
                cv.put("User_ID", MyApplication.getUser_2().getUser_ID());
                cv.put("Comments", new_value);
                cv.put("OperationType_ID", OperationType.Comment_Seals);
                cv.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
                RepositoryHelper.insert("RequisitionTask_Comments", cv);
            }
            // The cached comment is updated after every write, so losing focus again without
            // changes writes nothing.
            commentMsg.setComments(new_value);
        }
    }

    /**
     * Maps the result of IsAllSealsComplete to a message: 0 passes, 1 means no seal is selected, 2
     * a missing location and 3 a missing reason for removal. Any other nonzero code fails without
     * a message.
     */
    private boolean checkFileds() {
        // Проверяется, если все заполнено
        int codeError = SealRepository.IsAllSealsComplete(CreatingActs.taskItem.getWorkOrder_ID(), CreatingActs.taskItem.getRequisitionTask_ID(), CreatingActs.taskItem.getUser_ID());
        if (codeError == 0)
            return true;
        if (codeError == 1)
            showMessage(getString(R.string.select_seal));
        if (codeError == 2)
            showMessage(getString(R.string.select_location_seal));
        if (codeError == 3)
            showMessage(getString(R.string.select_reason_removing_seal));
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on pause only to show a warning about incomplete seals. The result does not block
        // leaving the screen.
        checkFileds();

    }

    @Override
    public void check_Fragment() {
        super.check_Fragment();
        CreatingActs.is_fragment_error_message = true;
        CreatingActs.nextFragment = checkFileds();
    }
}
