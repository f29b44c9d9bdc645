/*
 * Captures a hand-drawn signature for the Employee passed under the "Subjects" extra. For a
 * consumer (the "IsConsumer" extra), the signature is stored as a RequisitionTask_Photos row for
 * CreatingActs.taskItem with OperationType_ID 1010. Otherwise the Employee is saved through
 * EmployeeRepository. Pressing back asks for confirmation once the Employee has a signature.
 */
package kz.solribex.E_Acts.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import java.util.Date;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.Utilities;
import kz.solribex.E_Acts.activities.utils.SignatureView;
import kz.solribex.E_Acts.db.EmployeeRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Employee;
import kz.solribex.E_Acts.services.PhotoService;

public class SignatureActivity extends BaseActivity {
    private SignatureView signatureView;
    Employee employee;
    /**
     * False unless the extras say otherwise, including when no extras are passed.
     */
    private boolean isConsumer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        signatureView = findViewById(R.id.signatureView);
        Button clearButton = findViewById(R.id.clearButton);
        Button saveButton = findViewById(R.id.saveButton);

        Intent in = getIntent();
        Bundle b = in.getExtras();
        isConsumer = false;
        if (b != null) {
            // Precondition: callers must pass an Employee here, because saveSignature and
            // onBackPressed call methods on it.
            employee = (Employee) b.getSerializable("Subjects");
            isConsumer = b.getBoolean("IsConsumer");
        }

        clearButton.setOnClickListener(v -> signatureView.clear());

        saveButton.setOnClickListener(v -> saveSignature());
    }

    private void saveSignature() {
        Bitmap bitmap = signatureView.getSignatureBitmap();
        // Set on the Employee in both branches, but only the non-consumer branch writes the
        // Employee to the repository.
        employee.setSignature(bitmap);
        employee.setStatus_ID(1);

        if(isConsumer) {
            // Deleting the existing row for this task, user and type 1010 before inserting keeps
            // one signature row per combination, so saving twice replaces rather than duplicates.
            RepositoryHelper.delete("RequisitionTask_Photos",
                    "RequisitionTask_ID = ? and User_ID = ? and OperationType_ID = ? ",
                    new String[]{String.valueOf(CreatingActs.taskItem.getRequisitionTask_ID()),
                            String.valueOf(CreatingActs.taskItem.getUser_ID()),
                            String.valueOf(1010)});

            byte[] photo = PhotoService.bitmapToByteArray(bitmap);

            ContentValues imgVal = new ContentValues();
            imgVal.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
            imgVal.put("User_ID", CreatingActs.taskItem.getUser_ID());
            imgVal.put("OperationType_ID", 1010);
            imgVal.put("Status_ID", 1);
            // The timestamp is taken at save time with the shared Utilities formatter.
            imgVal.put("Date_Create", Utilities.YYYY_MM_DD_DATE_HH_MM_SS_FORMATTER.format(new Date()));
            imgVal.put("Photo", photo);

            RepositoryHelper.insert("RequisitionTask_Photos", imgVal);
        } else {
            EmployeeRepository.updateEmployees(employee);
        }
        showMessage(getString(R.string.successfully_saved));
    }

    @Override
    public void onBackPressed() {
        // The signature is non-null after saveSignature, or when the passed Employee already
        // carried one.
        if (employee.getSignature() != null) {
            try {
                final AlertDialog.Builder adb = new AlertDialog.Builder(this)
                        .setTitle(R.string.attention)
                        .setMessage(R.string.do_you_want_to_sign_out)
                        .setPositiveButton(R.string.yes, (dialog, which) -> SignatureActivity.super.onBackPressed())
                        .setNegativeButton(R.string.no, (dialog, which) -> {
                        });
                adb.show();
            } catch (Exception e) {
                Log.e("ACTEH", e.getMessage(), e);
            }
        } else {
            super.onBackPressed();
        }
    }
}
