/*
 * Hosts a three-tab profile screen whose tabs swap ProfileFragment, NotificationPrefsFragment and
 * FollowMarineFragment into contentFrame. onCreate reads MenuPosition from the launching intent
 * and shows the first tab, and onClick restyles the tab strip and replaces the shown fragment. The
 * back icon and the home item save a remapped menu position to the "Preferences" file and restart
 * MainActivity. The hardware back key restarts MainActivity without saving.
 */
package com.renrania.mil.fragment_profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.StringUtils;
import app.follow.FollowMarineFragment;
import app.follow.NotificationPrefsFragment;
import app.follow.ProfileFragment;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

import java.util.Objects;

/**
 * Each tab is a LinearLayout with an icon and a label. The selected tab gets the card_bg_black
 * background, the open icon and a visible label, and the other two get msg_close, the closed icon
 * and a hidden label.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView almarIcon,filterIcon,maradminIcon,backIcon;
    /**
     * Feed position this screen was opened from; saveMenuPosition overwrites it with its remapped
     * value.
     */
    public int menuPosition;
    public TextView prText,notText,ftText;
    public LinearLayout maradminLayout, almarLayout, filterKeyLayout;

    /**
     * Custom transition animations are applied only when this is false, so with its default of
     * true fragment swaps use no custom animation.
     */
    public boolean animate = true;

    public ProfileActivity() {
        new ProfileFragment();
    }

    @Override
    public void onBackPressed() {
        // Unlike the back icon, this path does not call saveMenuPosition, so the stored position
        // is left as it was.
        startActivity(new Intent(ProfileActivity.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null, so every launching intent needs extras; a missing
        // MenuPosition key yields 0.
        menuPosition = getIntent().getExtras().getInt("MenuPosition");
        setContentView(R.layout.activity_profile);

        almarIcon    = (ImageView) findViewById(R.id.iv_almar);
        backIcon     = (ImageView) findViewById(R.id.iv_back);
        maradminIcon = (ImageView) findViewById(R.id.iv_maradmin);
        filterIcon   = (ImageView) findViewById(R.id.iv_filter);

        prText       = (TextView) findViewById(R.id.v_pr);
        notText      = (TextView) findViewById(R.id.v_not);
        ftText       = (TextView) findViewById(R.id.v_ft);

        LinearLayout showHideLayout = findViewById(R.id.ll_tab);
        maradminLayout  = (LinearLayout)findViewById(R.id.ll_maradmin);
        almarLayout     = (LinearLayout)findViewById(R.id.ll_almar);
        filterKeyLayout = (LinearLayout)findViewById(R.id.ll_filterKey);

        maradminLayout.setOnClickListener(this);
        almarLayout.setOnClickListener(this);
        filterKeyLayout.setOnClickListener(this);
        // This initial styling matches the ll_maradmin branch of onClick, so the screen opens with
        // the profile tab selected; change both together.
        maradminLayout.setBackgroundResource(R.drawable.card_bg_black);
        almarLayout.setBackgroundResource(R.drawable.msg_close);
        filterKeyLayout.setBackgroundResource(R.drawable.msg_close);

         prText.setVisibility(View.VISIBLE);
         notText.setVisibility(View.GONE);
         ftText.setVisibility(View.GONE);

        maradminIcon.setImageResource( R.drawable.ic_new_open_msg);
        almarIcon.setImageResource(R.drawable.ic_new_close_msg);
        filterIcon.setImageResource(R.drawable.ic_new_close_msg);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before startActivity means the remapped position is already written when
                // MainActivity starts.
                saveMenuPosition();
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                finish();
            }
        });



        // The fragment is replaced on every onCreate, including recreation after a configuration
        // change, so ProfileFragment is shown first each time.
        Fragment profileFragment = new ProfileFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!animate) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        }
        transaction.replace(R.id.contentFrame, profileFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the three tab layouts register this listener; any other id falls to default and
        // returns before a transaction is committed.
        int id = v.getId();
        Fragment fragment;
        FragmentTransaction transaction;
        FragmentManager fragmentManager;
        switch (id){
            // Each case builds its own fragment and transaction, and the shared replace and commit
            // after the switch show it.
            case R.id.ll_maradmin:
                maradminLayout.setBackgroundResource(R.drawable.card_bg_black);
                almarLayout.setBackgroundResource(R.drawable.msg_close);
                filterKeyLayout.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource( R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);
                filterIcon.setImageResource(R.drawable.ic_new_close_msg);
                prText.setVisibility(View.VISIBLE);
                notText.setVisibility(View.GONE);
                ftText.setVisibility(View.GONE);
                fragment = new ProfileFragment();
                fragmentManager = getSupportFragmentManager();
                Objects.requireNonNull(fragmentManager);
                transaction = fragmentManager.beginTransaction();
                if (!animate) {
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                }
                break;
            case R.id.ll_almar:
                maradminLayout.setBackgroundResource(R.drawable.msg_close);
                almarLayout.setBackgroundResource(R.drawable.card_bg_black);
                filterKeyLayout.setBackgroundResource(R.drawable.msg_close);
                filterIcon.setImageResource(R.drawable.ic_new_close_msg);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);
                prText.setVisibility(View.GONE);
                notText.setVisibility(View.VISIBLE);
                ftText.setVisibility(View.GONE);
                //init fragment
                fragment = new NotificationPrefsFragment();
                fragmentManager = getSupportFragmentManager();
                Objects.requireNonNull(fragmentManager);
                transaction = fragmentManager.beginTransaction();
                if (!animate) {
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                }
                break;
            case R.id.ll_filterKey:
                maradminLayout.setBackgroundResource(R.drawable.msg_close);
                almarLayout.setBackgroundResource(R.drawable.msg_close);
                filterKeyLayout.setBackgroundResource(R.drawable.card_bg_black);
                filterIcon.setImageResource(R.drawable.ic_new_open_msg);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);
                prText.setVisibility(View.GONE);
                notText.setVisibility(View.GONE);
                ftText.setVisibility(View.VISIBLE);
                //init fragment
                fragment = new FollowMarineFragment();
                fragmentManager = getSupportFragmentManager();
                Objects.requireNonNull(fragmentManager);
                transaction = fragmentManager.beginTransaction();
                if (!animate) {
                    transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                }
                break;
            default:
                return;
        }
        //show fragment
        transaction.replace(R.id.contentFrame, fragment);
        // The replace is not added to the back stack, so pressing back leaves the activity instead
        // of stepping through earlier tabs.
        transaction.commit();
    }

    /**
     * Translates the position before saving it: 5 becomes 6, 50 and 51 become 7, 59 becomes 12,
     * and any other value is saved as is. For example, a menuPosition of 51 is written as 7. The
     * field itself is overwritten, so a repeated call sees 7 and saves 7 again.
     */
    public void saveMenuPosition(){
        SharedPreferences preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        switch (menuPosition){
            case 5:
                menuPosition = 6;
                break;
            case 50:
            case 51:
                menuPosition = 7;
                break;
            case 59:
                menuPosition = 12;
                break;
            default:
                break;
        }
        editor.putInt("MenuPosition", menuPosition);
        // commit() writes synchronously, so the value is stored before the caller starts
        // MainActivity.
        editor.commit();
    }


    /**
     * Returns true for every item, so all option selections are consumed here. Only the home item
     * acts, and any exception while leaving is logged rather than thrown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                saveMenuPosition();
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                finish();
            }
            catch (Exception e){
                StringUtils.logException(e);
            }
        }
        return true;
    }
}
