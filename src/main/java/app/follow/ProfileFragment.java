/*
 * Builds a profile form with an age field, two spinners and a photo, fills it from the first row
 * of a content provider endpoint, and writes it back to the row whose DeviceId is the device's
 * ANDROID_ID. The age is chosen in a NumberPicker dialog that writes into the text field through
 * AgePickerListener as the wheel moves. Tapping the photo checks storage and camera permissions,
 * requests them under code 10 if needed, then offers camera capture (request 1) or gallery pick
 * (request 3). Both paths end with an image file under the public Pictures folder whose path sits
 * in the static photoPath and is saved with the profile. Two of the layout rows save the form and
 * then replace the content frame with another fragment.
 */
package app.follow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import c.f.a.app.BitmapScaler;
import app.cms.data.CmsContract;
import app.ribbon.SpinnerAdapter;

import com.renrania.mil.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for the age field, the photo and the layout rows, dispatching on view
 * id in onClick.
 */
public class ProfileFragment  extends Fragment implements View.OnClickListener {

    public EditText ageEditText;
    /**
     * age holds the trimmed text last loaded or saved; imageLabel only decides whether saveProfile
     * clears the photo view, and becomes "No Image" on the first save.
     */
    public String age;public String imageLabel;
    public Spinner genderSpinner;
    public Spinner marineSpinner;
    /**
     * Replaced by the stored DeviceId in loadProfile and by ANDROID_ID in saveProfile, so this
     * initial value is seen only if neither has run.
     */
    public String deviceId = "11";
    /**
     * Both indices mirror spinner positions through the selection listeners, are loaded from the
     * MarineSex and RUMarine columns and are saved back as ints.
     */
    public int genderIndex = 0;
    public int marineIndex = 0;
    ArrayList<String> catagoryNamesList = new ArrayList<>();
    public LinearLayout maradminLayout;
    public LinearLayout almarLayout;
    public LinearLayout filterKeyLayout;
    public ImageView profileImageView;
    public Uri photoUri;
    /**
     * Scaled copy of the latest photo, reassigned in onActivityResult.
     */
    public Bitmap bitmap;
    /**
     * Static, so shared by every instance while the process lives: createImageUri sets these,
     * onActivityResult reads photoPath back, and saveProfile stores it as MarineProfilePic.
     */
    public static String photoPath="";
    public static String photoFileName = "";
    public static File photoFile;
    /**
     * Full-size decode of the captured or picked image; createImageUri(3) writes this bitmap into
     * the new file, so it must be set before that call.
     */
    public static Bitmap capturedBitmap;


    public ProfileFragment() {
    }

    /**
     * Hides the soft keyboard for whichever window currently has focus in the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        hideKeyboard(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hideKeyboard(getActivity());
        // Inflated without a parent, so the root's layout params are not applied; the fragment
        // manager attaches the returned view.
        View v = inflater.inflate(R.layout.profile_fragment, null);
        profileImageView= (ImageView)v.findViewById(R.id.IB_user_profile_photo);
        LinearLayout tabLayout =(LinearLayout)v.findViewById(R.id.ll_tab);
        maradminLayout=(LinearLayout)v.findViewById(R.id.ll_maradmin);
        almarLayout=(LinearLayout) v.findViewById(R.id.ll_almar);
        filterKeyLayout=(LinearLayout) v.findViewById(R.id.ll_filterKey);
        maradminLayout.setOnClickListener(this);
        almarLayout.setOnClickListener(this);
        filterKeyLayout.setOnClickListener(this);
        marineSpinner = (Spinner) v.findViewById(R.id.spMarine);
        genderSpinner = (Spinner) v.findViewById(R.id.spGender);
        ageEditText = (EditText) v.findViewById(R.id.et_age);
        // TYPE_NULL keeps the soft keyboard from opening on focus; the touch listener below
        // switches to numeric input once the field is touched.
        ageEditText.setInputType(InputType.TYPE_NULL);
        ageEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passing the event to the field's own handler keeps its normal touch handling,
                // which is what still fires the click listener that opens the age picker;
                // returning true stops the event going further.
                ageEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                ageEditText.onTouchEvent(event); // Call native handler
                return true;
            }
        });
        ageEditText.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        // Adapters are set before loadProfile so its setSelection calls have items to select; one
        // try covers all three calls, so a failure in either setup skips the load.
        try {
            setupGenderSpinner();
            setupMarineSpinner();
            loadProfile();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
    /**
     * Rejects an age that is empty or only whitespace, marking the field with an error and
     * focusing it; e.g. " " trims to "" and returns false.
     */
    public boolean validateAge() {
        if (ageEditText.getText().toString().trim().equals("")) {
            ageEditText.requestFocus();
            ageEditText.setError("Enter Age");
            return false;
        } else {
            return true;
        }

    }

    /**
     * Writes the form to the profile endpoint; nothing is written when validateAge fails, and any
     * exception is printed and swallowed.
     */
    public void saveProfile(){
        try {
            deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (validateAge()){
                hideKeyboard(getActivity());
                if(ageEditText.getText().toString().equals("")){
                    ageEditText.setError(getResources().getString(R.string.cantempty));
                }else{
                    // Clears the photo view only while imageLabel is still null, that is on this
                    // instance's first save; callers that show a new photo must set it after this
                    // call.
                    if(imageLabel == null){
                        imageLabel = "No Image";
                        profileImageView.setImageBitmap(null);
                    }
                    // Age is stored as text, the two indices as ints, and photoPath as a file path
                    // that may still be empty if no photo was taken or loaded; the endpoint is the
                    // same one loadProfile reads.
                    age = "" + ageEditText.getText().toString().trim();

                    Uri profileUri = CmsContract.getEndpointUri(53);
                    ContentValues profileContentValues = new ContentValues();
                    profileContentValues.put("MarineAge", age);
                    profileContentValues.put("MarineSex", genderIndex);
                    profileContentValues.put("RUMarine", marineIndex);
                    profileContentValues.put("MarineProfilePic", photoPath);
                    // The selection matches on DeviceId, so rows with other ids are left
                    // untouched.
                    getActivity().getContentResolver().update(profileUri, profileContentValues, "DeviceId='" + deviceId + "'", null);
                }
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /*Loads the stored profile from the local database into the form.*/
    public void loadProfile(){
        Uri followUri = CmsContract.getEndpointUri(53);
        // Rows come ordered by _id and only the first is read; a null cursor makes moveToFirst
        // throw into the catch, and a non-null one is closed in finally.
        Cursor profile = getActivity().getContentResolver().query(followUri, null, null, null,"_id");
        try {
            if (profile.moveToFirst()){
                deviceId = profile.getString(profile.getColumnIndex("DeviceId"));
                age = profile.getString(profile.getColumnIndex("MarineAge"));
                // Indices are stored as strings and parsed here; a non-numeric value throws before
                // any field is filled, since the UI updates come after both parses.
                marineIndex = Integer.parseInt(profile.getString(profile.getColumnIndex("RUMarine")));
                genderIndex = Integer.parseInt(profile.getString(profile.getColumnIndex("MarineSex")));
                ageEditText.setText(age);
                // setSelection may fire the spinner listeners, which copy the same positions back
                // into the indices.
                marineSpinner.setSelection(marineIndex);
                genderSpinner.setSelection(genderIndex);
                photoPath =profile.getString(profile.getColumnIndex("MarineProfilePic"));
                // The picture is shown only if the stored path names an existing file.
                File imgFile = new  File(photoPath);
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    profileImageView.setImageBitmap(myBitmap);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (profile != null) {
                profile.close();
            }
        }
    }

    /**
     * Fills the gender spinner with two localized labels and keeps genderIndex equal to the
     * selected position, 0 for the first label and 1 for the second.
     */
    public final void setupGenderSpinner() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.male));
        items.add(getString(R.string.female));
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), items.toArray(new String[items.size()]));
        genderSpinner.setAdapter(adapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                genderIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }
    /**
     * Same pattern with fixed Yes and No items, so marineIndex is 0 for Yes and 1 for No.
     */
    public final void setupMarineSpinner() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("Yes");
        items.add("No");
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), items.toArray(new String[items.size()]));
        marineSpinner.setAdapter(adapter);
        marineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                marineIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }


    /**
     * Handles only request code 10, sent from onClick for read storage, write storage and camera
     * together.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        String perStatus;
        switch (requestCode) {
            case 10:
                // Placeholders; they are read only after fresh checks replace them in the else
                // branch.
                int ReadpermissionCheck =2;
                int WritepermissionCheck =2;
                int camPermissionCheck =2;
                // Each result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum of
                // the three is 0 only when all were granted; camera denied alone gives -1.
                if(grantResults.length > 0 && grantResults[0]+grantResults[1]+grantResults[2]==0){
                    Toast.makeText(getContext(), "Permission GRANTED", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), "Permission DENIED", Toast.LENGTH_SHORT).show();
                }
                // an interrupted request delivers no results
                if (grantResults.length == 0) {
                    return;
                }
                perStatus = permissions[0];
                // A denial where the first permission no longer asks for a rationale shows an
                // explanation with no buttons; otherwise the permissions are rechecked and the
                // source dialog opens only if all three are granted now.
                if (grantResults[0]+grantResults[1]+grantResults[2] != 0 && !shouldShowRequestPermissionRationale(perStatus)) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Permission needed")
                            .setMessage("This permission is needed because of Clicking the picture of tool and saving the images for your use ")
                            .create()
                            .show();

                } else {
                    ReadpermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    WritepermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    camPermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.CAMERA);
                    if(ReadpermissionCheck+WritepermissionCheck+camPermissionCheck ==0){
                        showImageSourceDialog();
                    }

                }
                return;
        }
    }


    @Override
    public void onClick(View v) {

        int permissionCheck;
        Fragment fragment=null;
        FragmentTransaction ft;
        switch (v.getId()) {

            case R.id.et_age:
                // From here on the field no longer takes focus, so the age changes through the
                // picker dialog.
                ageEditText.setFocusable(false);
                final int genderId = marineIndex;
                NumberPicker numberPicker = new NumberPicker(getActivity());
                numberPicker.setTag(genderId);
                // The range follows marineIndex: 0 allows 17 to 61, 1 allows 17 to 100; any other
                // value leaves the picker's default limits.
                switch (genderId) {
                    case 0:
                        numberPicker.setMaxValue(61);
                        numberPicker.setMinValue(17);
                        break;
                    case 1:
                        numberPicker.setMaxValue(100);
                        numberPicker.setMinValue(17);
                        break;
                }
                // Each wheel movement writes the value straight into the age field, so a chosen
                // value stays even after Cancel; both buttons merely close the dialog.
                NumberPicker.OnValueChangeListener onValueChangeListener = new AgePickerListener(this);
                numberPicker.setOnValueChangedListener(onValueChangeListener);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity()).setView(numberPicker);
                dialogBuilder.setNegativeButton(android.R.string.cancel, new NoOpCancelListener(this));
                dialogBuilder.setPositiveButton(android.R.string.ok, new NoOpOkListener(this));
                dialogBuilder.show();
                break;
            case R.id.IB_user_profile_photo:
                // Summing works because granted is 0 and denied is -1: any denial makes the total
                // negative, e.g. two denials give -2.
                permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionCheck += ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionCheck += ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA);

                if (permissionCheck == 0) {
                    showImageSourceDialog();

                }else {

                    // If any of the three should show a rationale, an explanation dialog comes
                    // first and its ok button sends the same code 10 request; otherwise the
                    // request goes out directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CAMERA)) {

                       new AlertDialog.Builder(getContext())
                                .setTitle("Permission needed")
                                .setMessage("Camera permission and Storage permission are needed for clicking and saving the profile images for your use ")
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA},
                                                10);
                                    }
                                })
                                .setNegativeButton("cancel", new DismissClickListener(this))
                                .create()
                                .show();

                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA},
                                10);
                    }
                }
                break;
            case R.id.ll_almar:
                // Both rows validate, save and then swap contentFrame to another fragment; an
                // empty age keeps the user here with the field marked.
                hideKeyboard(getActivity());
                if(validateAge()) {
                    saveProfile();
                    fragment = new NotificationPrefsFragment();
                    ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.contentFrame, fragment);
                    ft.commit();
                }
                break;
            case R.id.ll_filterKey:
                 hideKeyboard(getActivity());
                if(validateAge()) {
                    saveProfile();
                    fragment = new FollowMarineFragment();
                    ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.contentFrame, fragment);
                    ft.commit();
                }
                break;


        }

    }

    // request code 1: camera capture, 3: gallery pick
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // A cancelled or failed capture ends the case without saving.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try{
                    // The camera wrote the full image to photoPath through EXTRA_OUTPUT; it is
                    // decoded and written back to the same file at JPEG quality 50, replacing the
                    // camera's output.
                    capturedBitmap = BitmapFactory.decodeFile(photoPath);
                    FileOutputStream out = new FileOutputStream(photoPath);
                    try {
                        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    try{
                        // BitmapScaler.instance is created on first use and reused afterwards.
                        if (BitmapScaler.instance ==null){
                            BitmapScaler.instance = new BitmapScaler();
                        }
                        bitmap = BitmapScaler.instance.decodeScaled(photoPath);
                        // Above API 24 (N) the scaled copy is rotated 90 degrees; at or below it,
                        // the zero rotation just makes an unrotated copy.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

                            Matrix rotateMatrix = new Matrix();
                            rotateMatrix.postRotate(90);
                            bitmap = bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);

                        } else {

                            Matrix rotateMatrix = new Matrix();
                            rotateMatrix.postRotate(0);
                            bitmap = bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A null bitmap here, e.g. from a failed scale, ends the case without saving
                    // or updating the view.
                    if (bitmap == null) {
                        return;
                    }

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                    byteArrayOutputStream.toByteArray();
                    // saveProfile runs before the view is set so its first-save clearing cannot
                    // wipe the new image; the view then shows the quality-50 file at photoPath,
                    // not the rotated bitmap.
                    saveProfile();
                    try {
                        File imgFile = new File(photoPath);
                        if (imgFile.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            profileImageView.setImageBitmap(myBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                try{
                    // A null data intent throws here and the outer catch ends the case without
                    // saving; resultCode is not checked.
                    photoUri = data.getData();
                    try {
                        // The MediaStore DATA column gives the picked image's file path, which is
                        // decoded full size into capturedBitmap.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(photoUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        capturedBitmap = BitmapFactory.decodeFile(picturePath);
                        // createImageUri(3) writes capturedBitmap into a new file at quality 70
                        // and points photoPath at it, so the profile stores that copy rather than
                        // the gallery path.
                        photoUri = createImageUri(3);
                        if (BitmapScaler.instance ==null){
                            BitmapScaler.instance = new BitmapScaler();
                        }
                        bitmap = BitmapScaler.instance.decodeScaled(photoPath);
                        ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream1);
                        byteArrayOutputStream1.toByteArray();
                        saveProfile();
                        try {
                            File imgFile = new File(photoPath);
                            if (imgFile.exists()) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                profileImageView.setImageBitmap(myBitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Checks only CAMERA; if it is not granted no dialog appears. The dialog cannot be cancelled
     * from outside, so the user must choose one of the three items.
     */
    public final void showImageSourceDialog() {

        int permissionCheck;
        try {
            permissionCheck = getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA,
                    getActivity().getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] items = {"Take Photo", "Choose From Gallery", "Cancel"};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Select Option");
                builder.setCancelable(false);
                DialogInterface.OnClickListener dialogInterfaceOnClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {

                        // Items are matched by their label text, so renaming a label in items
                        // needs the same change here.
                        if (items[which].equals("Take Photo")) {
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            di.dismiss();
                            // photoPath is set by createImageUri before the camera starts, because
                            // onActivityResult case 1 reads the captured image from that path.
                            photoUri = createImageUri(1);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(takePicture, 1);
                        }
                        else if (items[which].equals("Choose From Gallery")) {
                            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            di.dismiss();
                            startActivityForResult(i, 3);

                        }else if (items[which].equals("Cancel")) {
                            di.dismiss();
                        }

                    }
                };
                builder.setItems(items, dialogInterfaceOnClickListener);
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a new JPEG path in Pictures/ProfileApp/ProfileImage, creating the folder if needed,
     * stores it in the static photo fields and returns a FileProvider URI for it. Type 1 only
     * names the file for the camera to fill; type 3 also writes capturedBitmap into it at quality
     * 70.
     */
    public Uri createImageUri(int type) {

        File imgFile = null;
        Activity context = getActivity();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "ProfileApp", "ProfileImage");
        // When the folder is missing and mkdirs fails, imgFile stays null and no name is made.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("ProfileApp", "Oops! Failed create ProfileApp directory");
                imgFile = null;
            } else {
                // Names use the current time to the second, so two calls within one second give
                // the same name and a type 3 write replaces the earlier file.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                switch (type) {
                    case 1:
                        photoFileName = "IMG_" + timeStamp + ".jpg";
                        photoFile =new File(file.getPath() + File.separator + photoFileName);
                        photoPath =file.getPath() + File.separator + photoFileName;
                        break;
                    case 3:
                        photoFileName = "IMG_" + timeStamp + ".jpg";
                        photoFile =new File(file.getPath() + File.separator + photoFileName);
                        photoPath = file.getPath() + File.separator + photoFileName;
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(photoFile);
                            capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                            out.flush();
                            out.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
                imgFile = photoFile;

            }
        } else {
            // Same naming and writing as the branch above, for a folder that already exists; a
            // type other than 1 or 3 leaves photoFile and photoPath at their previous values.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            switch (type) {
                case 1:
                    photoFileName = "IMG_" + timeStamp + ".jpg";
                    photoFile =new File(file.getPath() + File.separator + photoFileName);
                    photoPath =file.getPath() + File.separator + photoFileName;
                    break;
                case 3:
                    photoFileName = "IMG_" + timeStamp + ".jpg";
                    photoFile =new File(file.getPath() + File.separator + photoFileName);
                    photoPath = file.getPath() + File.separator + photoFileName;

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(photoFile);
                        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        out.flush();
                        out.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
            imgFile = photoFile;
        }
        // The authority string must match the FileProvider declared for the app, and the folder
        // must be among its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context, "com.renrania.mil.provider", imgFile);
    }






}
