/*
 * Edits one violation record of the current task for a given operation type, and optionally for
 * one seal. The record is loaded in onCreate and, on recreation, overlaid with the type, guilt
 * flag and description kept in the saved state. onStart builds the photo strip and a list of
 * violation types, and picking a type calls onStart again to redraw around the choice. A photo
 * goes from the camera app into a temporary file, is shrunk, stored as bytes in
 * RequisitionTask_Photos, and the activity is recreated. Leaving through back or pause writes the
 * record with saveDToDatabase and sets a result carrying the status reference ID and seal ID.
 */
package kz.solribex.E_Acts.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.adapters.ButtonAdapter;
import kz.solribex.E_Acts.activities.adapters.PhotoAdaper;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.PhotoRepository;
import kz.solribex.E_Acts.db.Ref_ReferenceRepository;
import kz.solribex.E_Acts.db.ViolationsRepository;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.Ref_Reference;
import kz.solribex.E_Acts.entities.TaskPhoto;
import kz.solribex.E_Acts.entities.Violation;
import kz.solribex.E_Acts.services.PhotoService;

public class ViolationActivity extends BaseActivity {
    TextView Status_ID, Title_Violation, Select_Violation;
    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2;
    ImageView camera;
    RecyclerView recyclerViewPhoto, Violation_recyclerView;
    List<TaskPhoto> taskPhotos;
    /**
     * Request code matched in onActivityResult to tell the camera result apart from other results.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 666;
    Ref_Reference refReference_from_CA;
    Violation violation;
    EditText violation_description;
    /**
     * Both hold null rather than an empty string, so later checks and queries can treat "not
     * given" one way.
     */
    String Included_Ref_Codes, Seal_ID;
    /**
     * Static, so the path of the file handed to the camera is still there when the result arrives
     * after the activity was recreated.
     */
    public static String mCurrentPhotoPath;
    /**
     * Read from extras; if there are no extras they stay 0.
     */
    int Parent_Reference_ID, OperationType_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation);
        Title_Violation = findViewById(R.id.Title_Violation);
        Select_Violation = findViewById(R.id.Select_Violation);
        radioGroup = findViewById(R.id.radioGroup);
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        camera = findViewById(R.id.camera);
        recyclerViewPhoto = findViewById(R.id.recyclerViewPhoto);
        Violation_recyclerView = findViewById(R.id.Violation_recyclerView);
        violation_description = findViewById(R.id.violation_comment);
        Status_ID = findViewById(R.id.Status_ID);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Title_Violation.setText(extras.getString("Title_Violation"));
            refReference_from_CA = (Ref_Reference) extras.getSerializable("Ref_References");
            Parent_Reference_ID = extras.getInt("Parent_Reference_ID");
            OperationType_ID = extras.getInt("OperationType_ID");
            String includedRefCodes = extras.getString("Included_Ref_Codes");
            if (includedRefCodes != null && !includedRefCodes.isEmpty()) {
                Included_Ref_Codes = includedRefCodes;
            } else {
                Included_Ref_Codes = null;
            }
            String seal_id = extras.getString("Seal_ID");
            if (seal_id != null && !seal_id.isEmpty()) {
                Seal_ID = seal_id;
            } else {
                Seal_ID = null;
            }
            // When extras are present, the Ref_References entry must be present too, or this
            // dereference fails.
            Status_ID.setText(refReference_from_CA.getRef_Description());
        }

        // Keyed on task, user, operation type and seal. A violation whose Violation_ID is null is
        // inserted by saveDToDatabase, and one with an ID is updated.
        violation = ViolationsRepository.getViolation(CreatingActs.taskItem.getRequisitionTask_ID(),
                MyApplication.getUser_2().getUser_ID(), OperationType_ID, Seal_ID);
        // The in-progress choices overwrite the stored values, so edits made before recreate, such
        // as taking a photo, are not lost.
        if (savedInstanceState != null) {
            violation.setViolationType_ID((Integer) savedInstanceState.getSerializable("getViolationType_ID"));
            // The casts keep null as null, so a guilt flag not yet chosen stays unset instead of
            // becoming false.
            violation.setIsConsumerGuilt((Boolean) savedInstanceState.getSerializable("getConsumerGuilt"));
            violation.setViolation_Description(savedInstanceState.getString("getViolation_Description"));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either may still be unset (a photo taken first), so both are kept as nullable values.
        outState.putSerializable("getViolationType_ID", violation.getViolationType_ID());
        outState.putSerializable("getConsumerGuilt", violation.getIsConsumerGuilt());
        outState.putString("getViolation_Description", violation.getViolation_Description());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs again after a type is picked, and that path saves the typed text into
        // violation first so it is not wiped here.
        violation_description.setText(violation.getViolation_Description());

        // A seal's violation lists that seal's photos only, as the seal list shows them.
        taskPhotos = Seal_ID != null ? PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(),
                CreatingActs.taskItem.getUser_ID(), OperationType_ID, Integer.parseInt(Seal_ID))
                : PhotoRepository.getListTaskPhoto(CreatingActs.taskItem.getRequisitionTask_ID(),
                CreatingActs.taskItem.getUser_ID(), OperationType_ID);
        PhotoAdaper adaper = new PhotoAdaper(taskPhotos);
        recyclerViewPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto.setAdapter(adaper);
        // The database row is deleted before the list entry. If the delete throws, the list keeps
        // the photo and the message shows the error.
        adaper.setOnItemClickListener(position -> {
            try {
                RepositoryHelper.delete("RequisitionTask_Photos", "Photo_ID=? ",
                        new String[]{String.valueOf(taskPhotos.get(position).getPhoto_ID())});
                taskPhotos.remove(position);
                adaper.notifyItemRemoved(position);
            } catch (Exception e) {
                showMessage(e.getMessage());
            }
        });

        // With a type already chosen, its description is shown in the header on a red rounded
        // background. The list query also receives that type ID.
        if (violation.getViolationType_ID() != null) {
            Ref_Reference ref_ReferenceByReferenceId = Ref_ReferenceRepository.getRef_Reference_By_Reference_ID(violation.getViolationType_ID());
            Select_Violation.setText(ref_ReferenceByReferenceId.getRef_Description());
            Select_Violation.setBackgroundResource(R.drawable.rounded_corner_red);

            List refReferenceList = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID_not_1_Ref_Reference(
                    Parent_Reference_ID, violation.getViolationType_ID(), Included_Ref_Codes);
            ButtonAdapter adapter = new ButtonAdapter(refReferenceList);
            Violation_recyclerView.setLayoutManager(new LinearLayoutManager(this));
            Violation_recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Storing the description before calling onStart again keeps the typed text,
                    // because onStart writes violation's description back into the field.
                    violation.setViolationType_ID(((Ref_Reference) refReferenceList.get(position)).getReference_ID());
                    violation.setViolation_Description(violation_description.getText().toString());
                    Violation_recyclerView.setVisibility(View.GONE);
                    onStart();
                }
            });
        } else {
            List refReferenceList = Ref_ReferenceRepository.getListRef_Reference_By_Parent_Reference_ID(Parent_Reference_ID, Included_Ref_Codes, null);
            ButtonAdapter adapter = new ButtonAdapter(refReferenceList);
            Violation_recyclerView.setLayoutManager(new LinearLayoutManager(this));
            Violation_recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    violation.setViolationType_ID(((Ref_Reference) refReferenceList.get(position)).getReference_ID());
                    violation.setViolation_Description(violation_description.getText().toString());
                    Violation_recyclerView.setVisibility(View.GONE);
                    onStart();
                }
            });
        }

        // Restores the radio choice only when the flag is set; with null neither button is
        // checked.
        if (violation.getIsConsumerGuilt() != null) {
            if (violation.getIsConsumerGuilt()) {
                radioButton1.setChecked(true);
            } else {
                radioButton2.setChecked(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clicking the header toggles the type list between shown and hidden.
        Select_Violation.setOnClickListener(view -> {
            if (Violation_recyclerView.getVisibility() == View.VISIBLE) {
                Violation_recyclerView.setVisibility(View.GONE);
            } else {
                Violation_recyclerView.setVisibility(View.VISIBLE);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                RadioButton checkedRadioButton = findViewById(checkedId);

                if (checkedRadioButton != null) {
                    // radioButton1 marks the consumer as at fault and radioButton2 marks the
                    // opposite; no other ID changes the flag.
                    if (checkedId == R.id.radioButton1) {
                        violation.setIsConsumerGuilt(true);
                    }
                }

                if (checkedId == R.id.radioButton2) {
                    violation.setIsConsumerGuilt(false);
                }
            }
        });

        camera.setOnClickListener(view -> {
            // At most five photos: the sixth press shows a message instead of opening the camera.
            if (taskPhotos.size() < 5) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("E_Acts", ex.getMessage(), ex);
                        showMessage(ex.getMessage());
                    }

                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "kz.acteh.E_Acts.activities.fileprovider",
                                photoFile);
                        // The camera app writes the full-size image to this content URI instead of
                        // returning a thumbnail in the result.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            } else {
                showMessage(getString(R.string.max_photos, 5));
            }
        });
    }

    private File createImageFile() throws IOException {
        // The timestamp only prefixes the name; createTempFile adds a unique part, so two photos
        // in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The shrunk bitmap is taken before the temporary file is deleted, so only the stored
            // bytes remain afterwards.
            Bitmap imageBitmap = PhotoService.shrinkBitmap(mCurrentPhotoPath);
            new File(mCurrentPhotoPath).delete();
            saveImageToDatabase(imageBitmap);
        }
    }

    private void saveImageToDatabase(Bitmap bitmap) {
        byte[] photoData = PhotoService.bitmapToByteArray(bitmap);
        ContentValues contentValues = new ContentValues();
        // Each photo row is tied to task, user and operation type, plus the seal when there is
        // one, which is what the onStart photo queries filter on.
        contentValues.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
        contentValues.put("User_ID", CreatingActs.taskItem.getUser_ID());
        contentValues.put("OperationType_ID", OperationType_ID);
        contentValues.put("Status_ID", 1);
        if (Seal_ID != null && !Seal_ID.isEmpty()) {
            contentValues.put("Seal_ID", Seal_ID);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        contentValues.put("Date_Create", timeStamp);
        contentValues.put("Photo", photoData);
        RepositoryHelper.insert("RequisitionTask_Photos", contentValues);
        showMessage(getString(R.string.photo_saved));
        // Recreating the activity reloads the photo list from the database; the saved instance
        // state carries the unsaved choices across.
        recreate();
    }

    @Override
    public void onBackPressed() {
        // Only a record with both a type and a guilt flag is saved; otherwise the dialog lets the
        // user stay or leave without saving.
        if (violation.getViolationType_ID() != null && violation.getIsConsumerGuilt() != null) {
            saveDToDatabase();
            super.onBackPressed();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(ViolationActivity.this)
                    .setTitle(R.string.fill_violations)
                    .setMessage(R.string.violations_not_save)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // OK finishes the activity without calling saveDToDatabase, so the
                        // unfinished choices are dropped.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ViolationActivity.this.finish();
                        }
                    }).create();
            alertDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here as well keeps changes when the user leaves the screen without pressing back.
        if (violation.getViolation_ID() != null && violation.getIsConsumerGuilt() != null)
            saveDToDatabase();
    }

    /**
     * Callers must make sure getIsConsumerGuilt is non-null, because the flag is unboxed below.
     */
    void saveDToDatabase() {
        if (violation_description.getText() != null
                && !violation_description.getText().equals("")
                && !violation_description.getText().toString().isEmpty()) {
            violation.setViolation_Description(violation_description.getText().toString());
        } else {
            // An empty field is stored as null, not as an empty string.
            violation.setViolation_Description(null);
        }
        ContentValues values = new ContentValues();
        // The flag is stored as 1 or 0.
        if (violation.getIsConsumerGuilt()) {
            values.put("IsConsumerGuilt", 1);
        } else {
            values.put("IsConsumerGuilt", 0);
        }

        values.put("ViolationType_ID", violation.getViolationType_ID());
        values.put("Violation_Description", violation.getViolation_Description());
        if (Seal_ID != null && !Seal_ID.isEmpty()) {
            values.put("Seal_ID", Seal_ID);
        }
        // Only a new row gets task, user and operation type; an update changes just guilt, type,
        // description and seal.
        if (violation.getViolation_ID() == null) {
            values.put("RequisitionTask_ID", CreatingActs.taskItem.getRequisitionTask_ID());
            values.put("User_ID", MyApplication.getUser_2().getUser_ID());
            values.put("OperationType_ID", OperationType_ID);
            RepositoryHelper.insert("RequisitionTask_Violations", values);
        } else {
            RepositoryHelper.update("RequisitionTask_Violations", values,
                    "Violation_ID=?",
                    new String[]{String.valueOf(violation.getViolation_ID())});
        }
        Intent intent = new Intent();
        // The caller receives the reference ID of the status passed in, plus the seal when there
        // is one, and can mark that item as filled. The result is set on every save, so the last
        // save decides it.
        intent.putExtra("Status_ID", refReference_from_CA.getReference_ID());
        if (Seal_ID != null && !Seal_ID.isEmpty()) {
            intent.putExtra("Seal_ID", Seal_ID);
        }
        setResult(RESULT_OK, intent);
    }
}
