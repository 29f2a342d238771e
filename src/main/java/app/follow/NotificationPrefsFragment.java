/*
 * Shows a screen of toggle buttons that pick which push-notification topics the device subscribes
 * to. It keeps one "1"/"0" text flag per topic in fields that mirror the columns of an endpoint
 * row, read and written through the ContentResolver. onCreateView binds the toggles, sets default
 * flags and calls loadPreferences to copy the stored row into the flags and toggles. Each toggle
 * change goes through onCheckedChanged, which updates the flag, calls registerEndpoint to
 * subscribe to or opt out of that topic's array, runs syncMasterToggle to keep the master toggle
 * consistent, and then savePreferences writes every flag back. The master and topic toggles
 * coordinate through the isEnable, isEnableZero and isFollowChecked booleans in default
 * SharedPreferences. Because the listeners are attached before loading, any setChecked that
 * changes a state runs onCheckedChanged again, nested inside the current call.
 */
package app.follow;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cms.data.CmsContract;
import app.cms.data.DoubleTapListener;
import c.f.a.app.IdentityManager;
import c.f.a.app.PushManager;
import app.cms.core.push.GcmTokenHelper;

import com.amazonaws.ClientConfiguration;
import com.renrania.mil.R;

import java.util.Objects;

/**
 * Implements both listener interfaces itself, so one onClick serves every registered row and one
 * onCheckedChanged serves every toggle, each dispatching on the view id.
 */
public class NotificationPrefsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Row layouts found in onCreateView; maradmin, almar and filterKey get this fragment as their
     * click listener, and doubleTapLayout gets a DoubleTapHandler.
     */
    public LinearLayout maradminLayout,almarLayout,hiddenTestLayout,doubleTapLayout,filterKeyLayout;
    /**
     * One toggle per topic, plus tbDefault and tbMcNotification; the master toggle turns all
     * topics on or off at once.
     */
    public ToggleButton tbDefault, tbMcNotification, tbNews, tbPhotos, tbVideo, tbPresRelease, tbMessages;
    /**
     * tbPftCft drives the isGeneric flag, and tbHidden drives the dev topics without any stored
     * flag.
     */
    public ToggleButton tbOrdDirective, tbSocialPlus, tbPftCft, tbAudio, tbFollowMarine, tbHidden;
    /**
     * Each flag holds "1" or "0" as text and matches one column of the endpoint row, so
     * savePreferences can write them all in one update.
     */
    public String isDefault, isNotification, isNews, isPhotos, isVideos, isPressRelease, isMessages;
    /**
     * deviceId is filled only from the first row in loadPreferences and names the row that
     * savePreferences updates.
     */
    public String isOrdDirective, isSocialPlus, isGeneric, isAudio, isFollowMarine, deviceId;
    /**
     * Set to 0 by every registerEndpoint call and passed on to PushManager.
     */
    public Integer requestCode;
    /**
     * Holds the token helper built by the latest registerEndpoint call.
     */
    public GcmTokenHelper snsClient;
    /**
     * Local copies of the booleans of the same names in default SharedPreferences. They are
     * re-read before each use, so the shared preferences, not these fields, carry the state
     * between calls.
     */
    public Boolean isEnable = false, isEnableZero = false, isFollowChecked = false;
    /**
     * Opt-out choice of the latest registerEndpoint call: true is passed when a toggle is turned
     * off, false when it is turned on.
     */
    public boolean optOutFlag = false;

    /**
     * A public no-argument constructor, which the fragment framework needs to re-create the
     * fragment from saved state.
     */
    public NotificationPrefsFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Finds every view, wires the listeners, sets default flags and then loads the stored row. The
     * order matters: the toggles must exist and have listeners before loadPreferences sets their
     * state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState){
        View rootView = null;
        try {
            // Inflated with a null parent, so the fragment manager attaches the view itself, and
            // layout params on the XML root are not resolved against a container.
            rootView = inflater.inflate(R.layout.notification_prefernce_activity, null);

            LinearLayout tabLayout = rootView.findViewById(R.id.ll_tab);
            hiddenTestLayout = rootView.findViewById(R.id.ll_hiddenTest);
            doubleTapLayout = rootView.findViewById(R.id.ll_doubleTap);

            tbDefault = rootView.findViewById(R.id.tb_default);
            // Checked before its listener is attached further down, so this does not run
            // onCheckedChanged or save anything.
            tbDefault.setChecked(true);
            tbMcNotification = rootView.findViewById(R.id.tb_MCnotification);
            tbNews = rootView.findViewById(R.id.tb_news);
            tbPhotos = rootView.findViewById(R.id.tb_photos);
            tbVideo = rootView.findViewById(R.id.tb_video);
            tbPresRelease = rootView.findViewById(R.id.tb_presRelease);
            tbMessages = rootView.findViewById(R.id.tb_messages);
            tbOrdDirective = rootView.findViewById(R.id.tb_ordderective);
            tbSocialPlus = rootView.findViewById(R.id.tb_socialplus);
            tbPftCft = rootView.findViewById(R.id.tb_pftcft);
            tbAudio = rootView.findViewById(R.id.tb_audio);
            tbFollowMarine = rootView.findViewById(R.id.tb_followMarine);
            tbHidden = rootView.findViewById(R.id.tb_hidden);

            maradminLayout = rootView.findViewById(R.id.ll_maradmin);
            almarLayout = rootView.findViewById(R.id.ll_almar);
            filterKeyLayout = rootView.findViewById(R.id.ll_filterKey);

            maradminLayout.setOnClickListener(this);
            almarLayout.setOnClickListener(this);
            filterKeyLayout.setOnClickListener(this);

            // The listeners go on before loadPreferences, so each toggle that loadPreferences
            // changes runs onCheckedChanged, which registers or opts out that topic and saves the
            // row.
            tbDefault.setOnCheckedChangeListener(this);
            tbMcNotification.setOnCheckedChangeListener(this);
            tbNews.setOnCheckedChangeListener(this);
            tbPhotos.setOnCheckedChangeListener(this);
            tbVideo.setOnCheckedChangeListener(this);
            tbPresRelease.setOnCheckedChangeListener(this);
            tbMessages.setOnCheckedChangeListener(this);
            tbOrdDirective.setOnCheckedChangeListener(this);
            tbSocialPlus.setOnCheckedChangeListener(this);
            tbPftCft.setOnCheckedChangeListener(this);
            tbAudio.setOnCheckedChangeListener(this);
            tbFollowMarine.setOnCheckedChangeListener(this);
            tbHidden.setOnCheckedChangeListener(this);

            // Defaults kept when the provider has no row: master and default on, every topic off.
            // loadPreferences overwrites them from the first row.
            isDefault = "1";
            isNotification = "1";
            isNews = "0";
            isPhotos = "0";
            isVideos = "0";
            isPressRelease = "0";
            isMessages = "0";
            isOrdDirective = "0";
            isSocialPlus = "0";
            isGeneric = "0";
            isAudio = "0";
            isFollowMarine = "0";

            // Must follow the view lookups and listener wiring above, since it sets the toggles'
            // checked state and relies on their callbacks.
            loadPreferences();

            // A DoubleTapListener that hands this fragment to it, so a double tap shows the hidden test row.
            doubleTapLayout.setOnClickListener(new DoubleTapHandler());
        }catch (Exception e){
            // A failure while binding is only printed; the view built so far, or null if inflation
            // failed, is still returned.
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Saves the flags and then swaps the content frame to the next or previous screen, depending
     * on the view id.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = null;
        FragmentManager fragmentManager;
        switch (v.getId()) {
       case R.id.ll_filterKey:
       case R.id.bt_next3:
                    // Saved before leaving, so the row holds the current choices when
                    // FollowMarineFragment opens.
                    savePreferences();
                    FollowMarineFragment fragment3 = new FollowMarineFragment();
                    fragmentManager = getFragmentManager();
                    // Throws NullPointerException when the fragment has no manager; onClick does
                    // not catch it.
                    Objects.requireNonNull(fragmentManager);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contentFrame, fragment3);
                    // commitAllowingStateLoss lets the swap go through even after the activity
                    // saved its state. Such a commit can be lost if the activity is later
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    getActivity();
                    Uri uri = CmsContract.CONTENT_URI;
            break;
        case R.id.ll_maradmin:
        case R.id.bt_back3:
                    // Same save-then-replace path as above, leading to ProfileFragment.
                    savePreferences();
                    ProfileFragment fragment2 = new ProfileFragment();
                    fragmentManager = getFragmentManager();
                    Objects.requireNonNull(fragmentManager);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contentFrame, fragment2);
                    fragmentTransaction.commitAllowingStateLoss();
            break;
        // The almar row and any other id do nothing.
        case R.id.ll_almar:
            default:
                break;
        }
    }

    /**
     * Maps one toggle change to its flag, topic registration and master-toggle sync, then saves
     * the whole row. Calls nest: the master case checks or clears the topic toggles, and each such
     * change runs this method again for that toggle before the outer call continues.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
                    switch (buttonView.getId()) {
                        case R.id.tb_default:
                            if (tbDefault.isChecked()) {
                                isDefault = "1";
                            } else {
                                isDefault = "0";
                            }
                            // Returns at once, so a change to the default toggle updates only
                            // isDefault in memory. It reaches the provider with the next save made
                            // by another toggle or a row click.
                            return;
                        case R.id.tb_MCnotification:
                            // isEnable is read fresh each time. loadPreferences and
                            // syncMasterToggle set it to true just before checking the master
                            // toggle, to block the enable-all branch below.
                            isEnable = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnable", false);
                            isEnableZero = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnableZero", false);

                            if (tbMcNotification.isChecked()) {
                                // With isEnable true, checking the master changes nothing and
                                // keeps the topic flags as they are.
                                if(isEnable){
                                }else{
                                    // The flags are set to "1" before the toggles below are
                                    // checked. So syncMasterToggle, run inside each topic
                                    // callback, sees isNotification "1" and not all flags "0", and
                                    // leaves the master on.
                                    isNotification = "1";
                                    isNews = "1";
                                    isPhotos = "1";
                                    isVideos = "1";
                                    isPressRelease = "1";
                                    isMessages = "1";
                                    isOrdDirective = "1";
                                    isSocialPlus = "1";
                                    isGeneric = "1";
                                    isAudio = "1";

                                    // Each setChecked that changes a toggle runs that topic's
                                    // callback, which registers the topic and saves the row, so
                                    // one master tap can lead to many registerEndpoint calls.
                                    tbNews.setChecked(true);
                                    tbPhotos.setChecked(true);
                                    tbVideo.setChecked(true);
                                    tbPresRelease.setChecked(true);
                                    tbMessages.setChecked(true);
                                    tbOrdDirective.setChecked(true);
                                    tbSocialPlus.setChecked(true);
                                    tbPftCft.setChecked(true);
                                    tbAudio.setChecked(true);

                                    // The follow topic comes back on only if isFollowChecked
                                    // records that it was chosen; it is not forced on like the
                                    // other nine.
                                    isFollowChecked = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isFollowChecked", false);
                                    if(isFollowChecked){
                                        isFollowMarine = "1";
                                        tbFollowMarine.setChecked(true);
                                    }else{
                                        isFollowMarine = "0";
                                        tbFollowMarine.setChecked(false);
                                    }

                                    // The master topic array is registered last, after the
                                    // per-topic registrations made by the callbacks above.
                                    registerEndpoint(false, CmsContract.marinesTopicArns);
                                }

                            }else {
                                    // Turning the master off sets isNotification and every topic
                                    // flag, follow included, to "0"; isDefault is left alone.
                                    isNotification = "0";
                                    isNews = "0";
                                    isPhotos = "0";
                                    isVideos = "0";
                                    isPressRelease = "0";
                                    isMessages = "0";
                                    isOrdDirective = "0";
                                    isSocialPlus = "0";
                                    isGeneric = "0";
                                    isAudio = "0";
                                    isFollowMarine = "0";

                                    // isEnableZero true tells syncMasterToggle, run by the topic
                                    // callbacks below, to keep the master toggle off.
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", false).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();

                                    // The master topics are opted out before the topic toggles are
                                    // cleared. Each cleared toggle then opts out its own topic in
                                    // its callback.
                                    registerEndpoint(true, CmsContract.marinesTopicArns);

                                    tbNews.setChecked(false);
                                    tbPhotos.setChecked(false);
                                    tbVideo.setChecked(false);
                                    tbPresRelease.setChecked(false);
                                    tbMessages.setChecked(false);
                                    tbOrdDirective.setChecked(false);
                                    tbSocialPlus.setChecked(false);
                                    tbPftCft.setChecked(false);
                                    tbAudio.setChecked(false);
                                    tbFollowMarine.setChecked(false);

                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", false).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                                    // Setting isFollowChecked true here means the next time the
                                    // master is turned on, the enable-all branch checks the follow
                                    // toggle again.
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isFollowChecked", true).commit();

                            }
                            break;
                        // The topic cases share one pattern. On check: set the flag to "1", set
                        // isEnableZero false, register with optOut false and run syncMasterToggle.
                        // On uncheck: set "0", register with optOut true, run syncMasterToggle and
                        // set isEnableZero true.
                        case R.id.tb_news:
                            if (tbNews.isChecked()) {
                                isNews = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.newsTopicArns);
                                syncMasterToggle();
                            } else {
                                isNews = "0";
                                // Here syncMasterToggle runs before isEnableZero is written, so it
                                // reads whatever value earlier code left; the later topic cases
                                // follow this order too, apart from photos.
                                syncMasterToggle();
                                registerEndpoint(true, CmsContract.newsTopicArns);
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_photos:
                            if (tbPhotos.isChecked()) {
                                isPhotos = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.photosTopicArns);
                                syncMasterToggle();
                            } else {
                                isPhotos = "0";
                                // isEnableZero is written before syncMasterToggle in this case, so
                                // if isNotification is "0", that call keeps the master toggle off.
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                                registerEndpoint(true, CmsContract.photosTopicArns);
                                syncMasterToggle();
                            }
                            break;
                        case R.id.tb_video:
                            if (tbVideo.isChecked()) {
                                isVideos = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.videoTopicArns);
                                syncMasterToggle();
                            } else {
                                isVideos = "0";
                                registerEndpoint(true, CmsContract.videoTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_presRelease:
                            if (tbPresRelease.isChecked()) {
                                isPressRelease = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.pressReleaseTopicArns);
                                syncMasterToggle();
                            } else {
                                isPressRelease = "0";
                                registerEndpoint(true, CmsContract.pressReleaseTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_messages:
                            if (tbMessages.isChecked()) {
                                isMessages = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.messagesTopicArns);
                                syncMasterToggle();
                            } else {
                                isMessages = "0";
                                registerEndpoint(true, CmsContract.messagesTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_ordderective:
                            if (tbOrdDirective.isChecked()) {
                                isOrdDirective = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.ordersTopicArns);
                                syncMasterToggle();
                            } else {
                                isOrdDirective = "0";
                                registerEndpoint(true, CmsContract.ordersTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_socialplus:
                            if (tbSocialPlus.isChecked()) {
                                isSocialPlus = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.socialPulseTopicArns);
                                syncMasterToggle();
                            } else {
                                isSocialPlus = "0";
                                registerEndpoint(true, CmsContract.socialPulseTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        // This toggle drives isGeneric and the generic topic array, not a flag of
                        // its own name.
                        case R.id.tb_pftcft:
                            if (tbPftCft.isChecked()) {
                                isGeneric = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.genericTopicArns);
                                syncMasterToggle();
                            } else {
                                isGeneric = "0";
                                registerEndpoint(true, CmsContract.genericTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_audio:
                            if (tbAudio.isChecked()) {
                                isAudio = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                registerEndpoint(false, CmsContract.minuteAudioTopicArns);
                                syncMasterToggle();
                            } else {
                                isAudio = "0";
                                registerEndpoint(true, CmsContract.minuteAudioTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        case R.id.tb_followMarine:
                            if (tbFollowMarine.isChecked()) {
                                isFollowMarine = "1";
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                                // Records that follow was chosen, so the master enable-all branch
                                // turns it back on. The uncheck branch does not write this key.
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isFollowChecked", true).commit();
                                registerEndpoint(false, CmsContract.followMarineTopicArns);
                                syncMasterToggle();
                            } else {
                                isFollowMarine = "0";
                                registerEndpoint(true, CmsContract.followMarineTopicArns);
                                syncMasterToggle();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                            }
                            break;
                        // The hidden dev toggle only registers or opts out. It changes no flag and
                        // no preference key, but the row is still saved below.
                        case R.id.tb_hidden:
                            if (tbHidden.isChecked()) {
                                registerEndpoint(false, CmsContract.devTopicArns);
                            } else {
                                registerEndpoint(true, CmsContract.devTopicArns);
                            }
                            break;
                        // Unknown ids return without saving.
                        default:
                            return;
                    }
        } catch (Exception e) {
            // A failure inside a case is printed, and control goes on to the save, so flags
            // changed before the failure are still written.
            e.printStackTrace();
        }
        // Reached by every case that ends in break; tb_default and unknown ids return before this.
        savePreferences();
    }
    /**
     * Writes all twelve flag fields as columns of the endpoint row in one update.
     */
    public final void savePreferences() {
        try {
            // loadPreferences reads the same URI, so both must be built from the same argument.
            Uri uri = CmsContract.getEndpointUri(53);
            ContentValues values = new ContentValues();
            values.put("IsDefault", isDefault);
            values.put("IsNotification", isNotification);
            values.put("IsNews", isNews);
            values.put("IsPhotos", isPhotos);
            values.put("IsVideos", isVideos);
            values.put("IsPressRelease", isPressRelease);
            values.put("IsMessages", isMessages);
            // The column for isOrdDirective is named IsOrdDire, the same name loadPreferences
            // reads.
            values.put("IsOrdDire", isOrdDirective);
            values.put("IsSocialPlus", isSocialPlus);
            values.put("IsGeneric", isGeneric);
            values.put("IsAudio", isAudio);
            values.put("IsFollowMarine", isFollowMarine);
            // The selection names the row by the DeviceId that loadPreferences read from the first
            // row.
            getActivity().getContentResolver().update(uri, values,
                    "DeviceId='" + deviceId + "'", null);

        } catch (Exception e) {
            // A failure, such as getActivity() returning null when the fragment is detached, is
            // only printed, and nothing is saved.
            e.printStackTrace();
        }
    }

    /**
     * Copies the first endpoint row into the flag fields and the toggles, and mirrors the follow
     * flag into isFollowChecked. Since the listeners are already attached, each toggle state it
     * changes runs onCheckedChanged, which registers or opts out that topic and saves.
     */
    public final void loadPreferences() {
        Uri uri = CmsContract.getEndpointUri(53);
        String[] PROJECTION = null;
        String selection = null;
        String[] selectionArgs = null;
        // All columns are requested and only the first row of the _id order is read.
        String sortOrder = "_id";
        Cursor c = getActivity().getContentResolver().query(uri, PROJECTION,
                selection, selectionArgs, sortOrder);
        try {
            // With no row nothing changes, and the defaults from onCreateView stay. A null cursor
            // makes moveToFirst throw, which the catch below prints.
            if (c.moveToFirst()) {
                deviceId = c.getString(c.getColumnIndex("DeviceId"));
                isDefault = c.getString(c.getColumnIndex("IsDefault"));
                // Any value other than "0", null included, leaves the default toggle checked.
                tbDefault.setChecked(!"0".equals(isDefault));
                // IsNotification gets no null default, unlike the topic columns. A null makes the
                // switch on it throw, so the toggles after it are not set from the row.
                isNotification = c.getString(c.getColumnIndex("IsNotification"));
                // A null topic column reads as "0". Each column is fetched twice: once for the
                // null check and once for the value.
                isNews = c.getString(c.getColumnIndex("IsNews")) == null? "0": c.getString(c.getColumnIndex("IsNews"));
                isPhotos = c.getString(c.getColumnIndex("IsPhotos")) == null? "0": c.getString(c.getColumnIndex("IsPhotos"));
                isVideos = c.getString(c.getColumnIndex("IsVideos")) == null? "0": c.getString(c.getColumnIndex("IsVideos"));
                isPressRelease = c.getString(c.getColumnIndex("IsPressRelease")) == null? "0": c.getString(c.getColumnIndex("IsPressRelease"));
                isMessages = c.getString(c.getColumnIndex("IsMessages")) == null? "0": c.getString(c.getColumnIndex("IsMessages"));
                isOrdDirective = c.getString(c.getColumnIndex("IsOrdDire")) == null? "0": c.getString(c.getColumnIndex("IsOrdDire"));
                isSocialPlus = c.getString(c.getColumnIndex("IsSocialPlus")) == null? "0": c.getString(c.getColumnIndex("IsSocialPlus"));
                isGeneric = c.getString(c.getColumnIndex("IsGeneric")) == null? "0": c.getString(c.getColumnIndex("IsGeneric"));
                isAudio = c.getString(c.getColumnIndex("IsAudio")) == null? "0": c.getString(c.getColumnIndex("IsAudio"));
                isFollowMarine = c.getString(c.getColumnIndex("IsFollowMarine")) == null? "0": c.getString(c.getColumnIndex("IsFollowMarine"));
                SharedPreferences.Editor editor;
                // isFollowChecked mirrors the stored follow flag, so the master enable-all branch
                // restores follow only if it was on.
                if (isFollowMarine.equals("0")) {
                    editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("isFollowChecked", false);
                    editor.commit();
                }else if (isFollowMarine.equals("1")) {
                    editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("isFollowChecked", true);
                    editor.commit();
                }

                switch (isNotification) {
                    case "1":
                        // isEnable is set to true first, so the master callback skips its
                        // enable-all branch and the stored topic flags read below are kept.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", true).commit();
                        tbMcNotification.setChecked(true);
                        isNotification = "1";
                        break;
                    case "0":
                        // If the master toggle was checked, clearing it here runs the master-off
                        // branch. That branch sets every topic flag to "0" and clears the topic
                        // toggles before the switches below read those fields, so the stored topic
                        // values are replaced.
                        tbMcNotification.setChecked(false);
                        isNotification = "0";
                        break;
                }
                // Values other than "1" or "0" match no case, so the toggle is left as it is and
                // the field keeps the stored text. The same holds for every topic switch below.
                switch (isNews) {
                    case "1":
                        tbNews.setChecked(true);
                        isNews = "1";
                        break;
                    case "0":
                        tbNews.setChecked(false);
                        isNews = "0";
                        break;
                }
                switch (isPhotos) {
                    case "1":
                        tbPhotos.setChecked(true);
                        isPhotos = "1";
                        break;
                    case "0":
                        tbPhotos.setChecked(false);
                        isPhotos = "0";
                        break;
                }
                switch (isVideos) {
                    case "1":
                        tbVideo.setChecked(true);
                        isVideos = "1";
                        break;
                    case "0":
                        tbVideo.setChecked(false);
                        isVideos = "0";
                        break;
                }
                switch (isPressRelease) {
                    case "1":
                        tbPresRelease.setChecked(true);
                        isPressRelease = "1";
                        break;
                    case "0":
                        tbPresRelease.setChecked(false);
                        isPressRelease = "0";
                        break;
                }
                switch (isMessages) {
                    case "1":
                        tbMessages.setChecked(true);
                        isMessages = "1";
                        break;
                    case "0":
                        tbMessages.setChecked(false);
                        isMessages = "0";
                        break;
                }
                switch (isOrdDirective) {
                    case "1":
                        tbOrdDirective.setChecked(true);
                        isOrdDirective = "1";
                        break;
                    case "0":
                        tbOrdDirective.setChecked(false);
                        isOrdDirective = "0";
                        break;
                }
                switch (isSocialPlus) {
                    case "1":
                        tbSocialPlus.setChecked(true);
                        isSocialPlus = "1";
                        break;
                    case "0":
                        tbSocialPlus.setChecked(false);
                        isSocialPlus = "0";
                        break;
                }
                switch (isGeneric) {
                    case "1":
                        tbPftCft.setChecked(true);
                        isGeneric = "1";
                        break;
                    case "0":
                        tbPftCft.setChecked(false);
                        isGeneric = "0";
                        break;
                }
                switch (isAudio) {
                    case "1":
                        tbAudio.setChecked(true);
                        isAudio = "1";
                        break;
                    case "0":
                        tbAudio.setChecked(false);
                        isAudio = "0";
                        break;
                }

                switch (isFollowMarine) {
                    case "1":
                        tbFollowMarine.setChecked(true);
                        isFollowMarine = "1";
                        break;
                    case "0":
                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putBoolean("isFollowChecked", false);
                        editor2.commit();
                        tbFollowMarine.setChecked(false);
                        isFollowMarine = "0";
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a caught exception; the null
            // check covers a query that returned null.
            if (c != null) {
                c.close();
            }
        }
    }

    // Keeps the master notification toggle in line with the topic toggles.
    public final void syncMasterToggle() {
        // While the master flag is "0", isEnableZero decides: true keeps the master off, false
        // turns it back on. Example: master off, the user checks news; the news case writes
        // isEnableZero false, so here isNotification becomes "1" and the master is checked, while
        // isEnable true makes its callback skip enable-all, leaving only news on.
        if ("0".equals(isNotification)) {
            isEnableZero = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnableZero", false);
            if (isEnableZero) {
                // isEnable is set to true on both paths before the master toggle changes, so if
                // that change runs the master callback, its enable-all branch is skipped.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", true).commit();
                isNotification = "0";
                tbMcNotification.setChecked(false);
            } else {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", true).commit();
                isNotification = "1";
                tbMcNotification.setChecked(true);
            }
            // isEnableZero is reset to false after each use, so a later call sees true only if it
            // was written again in between.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
        }
        else if("0".equals(isNews)&&"0".equals(isPhotos)&&"0".equals(isVideos)&&"0".equals(isPressRelease)&&"0".equals(isMessages)
                &&"0".equals(isOrdDirective)&&"0".equals(isSocialPlus)&&"0".equals(isGeneric)&&"0".equals(isAudio)&&"0".equals(isFollowMarine)){
            // With the master on and all ten topic flags "0", the master is turned off. Example:
            // only news is on and the user clears it; isNews becomes "0", every flag is now "0",
            // so isNotification becomes "0".
            isNotification = "0";
            // If this changes the toggle, the master callback's off branch runs, opting out the
            // master topics and saving.
            tbMcNotification.setChecked(false);
        }
    }
    /**
     * Subscribes or opts out the device for one topic array by building a PushManager with that
     * array, the optOut choice and the region from CmsContract, then calls snsClient.register(). A
     * failure is printed and not reported, so callers still go on to save the flags.
     */
    public void registerEndpoint(boolean optOut, String[] topicArn) {
        try {
            final String appName = "aws-my-sample-app-android-v0.17";
            // requestCode and optOutFlag are fields overwritten on every call, so they hold only
            // the latest call's values.
            requestCode = 0;
            optOutFlag = optOut;

            final ClientConfiguration clientConf = new ClientConfiguration();
            // The same ClientConfiguration, carrying this user agent, is given to both
            // IdentityManager and PushManager.
            clientConf.setUserAgent("MobileHub YOUR_MOBILE_HUB_PROJECT_ID " + appName);
            // A new IdentityManager, GcmTokenHelper and PushManager are built on every call. The
            // snsClient field holds only the latest one.
            final IdentityManager identityManager = new IdentityManager(getActivity(),
                    clientConf);

            snsClient = new GcmTokenHelper(getActivity(), "YOUR_GCM_SENDER_ID");
            new PushManager(getActivity(), snsClient,
                    identityManager.credentialsProvider,
                    "arn:aws:sns:us-east-1:YOUR_ACCOUNT_ID:app/GCM/YOUR_PLATFORM_APPLICATION",
                    clientConf, topicArn, CmsContract.awsRegion, requestCode, optOutFlag);

            // register() runs on the same snsClient that was just handed to the PushManager.
            snsClient.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The double-tap listener of ll_doubleTap; DoubleTapListener reaches this fragment through it. */
    public class DoubleTapHandler extends DoubleTapListener {
        /**
         * As an inner class, each handler holds its enclosing fragment and returns that same
         * instance.
         */
        public NotificationPrefsFragment getFragment() {
            return NotificationPrefsFragment.this;
        }
    }
}
