/*
 * Runs the settings screen: app version, links to terms, privacy, fitness info, profile and
 * feedback, and a toggle saved as a per-device background mode. The toggle state lives in endpoint
 * 53, keyed by the device's ANDROID_ID. onCreateView loads the stored mode into the toggle when
 * that table has rows, then always calls saveDeviceSettings, so this device gets a row on its
 * first visit. Each toggle change writes the new mode through the same method, which updates an
 * existing row for the device or inserts one.
 */
package app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.cms.data.CmsContract;
import app.fitness.cft.IntroFragment;
import c.f.a.app.CustomToast;

import com.renrania.mil.FeedbackActivity;
import com.renrania.mil.R;
import com.renrania.mil.fragment_profile.ProfileActivity;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import java.io.File;

public class SettingsFragment extends Fragment implements View.OnClickListener, OnAsyncTaskCompleteListener {
    public ToggleButton flashlightToggle;
    /**
     * Holds 0 or 1 in step with the toggle and is the value saved to the Background column.
     */
    public int backgroundMode = 0;
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items are only hidden when some other part of the menu setup has added them; a
        // missing item is skipped.
        MenuItem item = menu.findItem(R.id.action_save);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (item != null) {
            item.setVisible(false);
        }
        if (shareItem != null) {
            shareItem.setVisible(false);
        }
        if (deleteItem != null) {
            deleteItem.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        try {

            TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            TextView tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
            try {


                PackageManager pm = getActivity().getPackageManager();
                // Flag 0 asks only for basic package data, which includes versionName.
                PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                String version = pInfo.versionName;
                tvVersion.setText(getResources().getString(R.string.sett_title) + " " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            TextView dma = (TextView) rootView.findViewById(R.id.tvDma);
            TextView app = (TextView) rootView.findViewById(R.id.tvApp);
            TextView website = (TextView) rootView.findViewById(R.id.tvWebsite);

            TextView tvTerms = (TextView) rootView.findViewById(R.id.tvTerms);
            tvTerms.setOnClickListener(this);
            TextView tvPrivacy = (TextView) rootView.findViewById(R.id.tvPrivacy);
            tvPrivacy.setOnClickListener(this);
            TextView tvFitnessInfo=(TextView)rootView.findViewById(R.id.tvFitnessInfo);
            tvFitnessInfo.setOnClickListener(this);
            TextView tvProfile=(TextView)rootView.findViewById(R.id.tvProfile);
            tvProfile.setOnClickListener(this);
            TextView tvFeedback=(TextView)rootView.findViewById(R.id.tv_feedback);
            tvFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(getActivity(),FeedbackActivity.class);
                        startActivity(intent);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });


            flashlightToggle = (ToggleButton) rootView.findViewById(R.id.flashlightButton);
            flashlightToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mode follows the toggle's new state and is saved at once on every click.
                    if (flashlightToggle.isChecked()) {
                        backgroundMode = 1;
                    } else {
                        backgroundMode = 0;
                    }
                    saveDeviceSettings();
                }
            });
            Cursor settingsCursor = queryDeviceSettings();
            // The count is read and the cursor closed before loading, since loadFlashlightState
            // opens its own cursor.
            int settingsCount = settingsCursor.getCount();
            settingsCursor.close();
            if (settingsCount > 0) {
                loadFlashlightState();
            }
            try {
                // Runs on every view creation, so the device row is inserted the first time and
                // updated with the loaded mode after that.
                saveDeviceSettings();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Rows come back sorted by _ID, so loadFlashlightState reads the oldest row.
     */
    public final Cursor queryDeviceSettings() {
        Uri DEVICE_SETTINGS_URI = CmsContract.getEndpointUri(53);
        return getActivity().getContentResolver().query(DEVICE_SETTINGS_URI, null, null, null, BaseColumns._ID);
    }


    @Override
    public void onClick(View view) {
        String url = "";
        Intent intent = new Intent();
        // Terms and privacy open a PDF through any app that handles it, and a missing handler is
        // caught; fitness info shows a dialog and profile opens a new activity.
        switch (view.getId()) {
            case R.id.tvTerms:
                url = "http://www.cms-vendor.example/cms/xmls-latest/TermsofService.pdf";
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.tvPrivacy:
                url = "http://www.cms-vendor.example/cms/xmls-latest/PrivacyPolicy.pdf";
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.tvFitnessInfo:
                DialogFragment dialogFragment = new IntroFragment();
                Activity activity = getActivity();
                // Masking screenLayout keeps only the size class; 4 is SCREENLAYOUT_SIZE_XLARGE,
                // so xlarge and large screens count as tablets.
                boolean xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
                boolean large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
                boolean isTablet = (xlarge || large);
                // Phones show the dialog without a frame
                if (!isTablet) {
                    dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customDialog);
                }
                dialogFragment.show(getActivity().getSupportFragmentManager(), "Details");
                break;
            case R.id.tvProfile:
                Intent profileIntent = new Intent(getActivity(),
                        ProfileActivity.class);
                // ProfileActivity gets MenuPosition 13, and this activity is finished, so Back
                // does not return to settings.
                profileIntent.putExtra("MenuPosition", 13);
                getActivity().startActivity(profileIntent);
                getActivity().finish();
                break;
        }


    }

    public void loadFlashlightState() {
        try {

            Cursor mcur = queryDeviceSettings();
            int count = mcur.getCount();
            // rowids is sized to the row count but not filled in this method.
            String[] rowids = new String[mcur.getCount()];
            try {
                if (mcur.moveToFirst()) {
                    // Reads Background from the first row only, whatever its DeviceId; a
                    // non-numeric value throws, is caught, and leaves the toggle as it was.
                    backgroundMode = Integer.parseInt(mcur.getString(mcur.getColumnIndex("Background")));
                    // Only 0 and 1 change the toggle; any other stored number sets backgroundMode
                    // but leaves the toggle's state.
                    switch (backgroundMode) {
                        case 0:
                            flashlightToggle.setChecked(false);
                            break;

                        case 1:
                            flashlightToggle.setChecked(true);
                            break;
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block closes the cursor whether the parse succeeded or threw.
                mcur.close();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void saveDeviceSettings() {
        try {

            // ANDROID_ID picks this device's row; the ID is put into the filter string in quotes.
            deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            Boolean isExist = Boolean.FALSE;
            Uri DEVICE_SETTINGS_URI = CmsContract.getEndpointUri(53);
            ContentValues values = new ContentValues();
            values.put("Background", backgroundMode);
            Cursor mcur = getActivity().getContentResolver().query(DEVICE_SETTINGS_URI, null, "DeviceId= '" + deviceId + "'", null, null);
            // Any matching row counts as present, so more than one row for the device is updated
            // together.
            if (mcur.getCount() > 0) {
                isExist = Boolean.TRUE;
            }
            mcur.close();
            if (isExist == Boolean.TRUE) {
                getActivity().getContentResolver().
                        update(DEVICE_SETTINGS_URI, values, "DeviceId= '" + deviceId + "'", null);
            } else {
                try {
                    // A new row also gets DeviceId and sets IsNotification and IsDefault to "1";
                    // an update changes only Background.
                    values.put("DeviceId", deviceId);
                    values.put("IsNotification", "1");
                    values.put("IsDefault", "1");
                    getActivity().getContentResolver().insert(DEVICE_SETTINGS_URI, values);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncTaskComplete(final int task_code) {
        // Code 2 opens the PDF at tempPdfPath; code 1 shows a network-failure toast, and any other
        // code does nothing.
        switch (task_code) {
            case 2:
                try {
                    File file = new File(CmsContract.tempPdfPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // FLAG_ACTIVITY_NO_HISTORY keeps the PDF viewer off the back stack once the
                    // user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 1:
                new CustomToast(getActivity(), "Network fail!").show();
        }
    }
}
