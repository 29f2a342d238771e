/*
 * Shows one content item in detail, chosen by its menu position and its row position in a
 * content-provider query, and wires the toolbar's share, favourite and up actions for it. onCreate
 * copies the launch arguments into fields. onCreateView reads the theme row, opens the item cursor
 * through getCursor or queryFavorites, fills a layout chosen by menuPosition, copies title, body,
 * URLs and ids into fields, and closes the cursor. The menu, the click listeners and onSuccessJson
 * later work from those fields, or re-query by position through getIdAt. Asset lookups started by
 * requestAsset come back through onSuccessJson, keyed by request type.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renrania.mil.MainActivity;
import com.renrania.mil.NotificationHistoryActivity;
import com.renrania.mil.PlayerActivity;
import com.renrania.mil.R;
import com.renrania.mil.SearchResultsActivity;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.provider.CmsProvider;
import com.viewpagerindicator.CirclePageIndicator;

import app.cms.data.CmsContract;
import app.cms.data.FavoriteManager;
import app.messaging.util.AppUtils;
import app.cms.sync.VolleyJsonRequest;
import app.ribbon.SectionPagerAdapter;
import c.f.a.app.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement OnFavoriteRemovedListener. getArguments must be set before
 * onCreate, which reads it with no null check.
 */
public class DetailFragment extends Fragment implements IVolleyJsonResponce {
  /**
   * Set in onAttach from the host activity and handed to FavoriteManager when the favourite action
   * toggles; it stays null when the context is not an Activity.
   */
  public OnFavoriteRemovedListener listener;
  /**
   * When true, getCursor selects only rows marked showFavorite = 'y' (unless isSearch matches
   * first), and loadImage reads stored files from the private FavoriteImages directory for most
   * positions.
   */
  public Boolean favoritesOnly;
  /**
   * Passed to FeedQueries for the search and default selections. queryFavorites uses it as the
   * whole raw selection, and the up action forwards it as the tag or keyword.
   */
  public String searchString;
  /**
   * menuPosition picks the endpoint, layout and menu behaviour, and saveMenuPosition may rewrite
   * it in place. itemPosition is the row index within the cursor getCursor returns. itemId is the
   * _id used only when isFromPush selects a single row.
   */
  public int menuPosition = -1, itemPosition = -1, itemId = 0;
  /**
   * When true, getCursor queries by _id=itemId, and onCreateView takes the first row instead of
   * moving to itemPosition.
   */
  public Boolean isFromPush = false;
  /**
   * isHomeNews switches both onCreateView and getIdAt to queryFavorites. isSearch gives the search
   * selection top priority in getCursor. isTagSearch makes the up action reopen search results.
   */
  public Boolean isTagSearch = false, isSearch = false, isHomeNews = false;
  public String shareUrl = "";
  /**
   * Filled by onCreateView from the current row and reused by the share action. A null mediaUrl
   * also tells FavoriteManager there is no image; cases 5, 50 and 51 reset it to null.
   */
  public String shareTitle = "", articleUrl, bodyText, mediaUrl = null, titleText;
  public ImageView mainImage;
  public ViewPager newsPager;
  public LinearLayout newsLayout;
  public RelativeLayout pagerLayout;
  public RelativeLayout pagerContainer;
  /**
   * Read from the arguments and passed only to FeedQueries.buildFavoriteSelection in the default
   * branch of getCursor.
   */
  public Boolean withinFifty;
  public SectionPagerAdapter pagerAdapter;
  public MenuItem favoriteItem;
  /**
   * Null until onCreateView resets it to false; after that only imageCallback changes it.
   */
  public Boolean imageReady;
  /**
   * Raw Background column from the first row of endpoint 53. "0" keeps darkTheme, "1" clears it,
   * and any other value leaves it as it was.
   */
  public String backgroundSetting = "";
  /**
   * The id column of a video row, copied so the play and more listeners can request the asset
   * after dataCursor has been closed.
   */
  public String videoId = "";
  /**
   * Non-empty only when the arguments carry advSearchURL; the up action then sends it back with
   * the keyword instead of a plain tag.
   */
  public String advSearchUrl = "";
  /** An advanced search's hit keys, whose rows are its pages; null otherwise. */
  public String[] hitKeys;
  public ImageView favoriteButton;
  public String shareDescription = "";
  public String formattedBeginTime;
  public String beginText = "";
  public String endText = "";
  /**
   * Reset to true at the start of every onCreateView before the Background value is read, so a
   * missing theme row means the dark colours.
   */
  public boolean darkTheme = true;
  public boolean isFromNotification = false;
  /**
   * No time zone is set, so parsing and formatting use the device default. It is shared by the
   * event-length and countdown code for positions 59 and 60.
   */
  public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
  /**
   * Opened and closed inside onCreateView. The finally block there closes it even when a layout
   * branch throws.
   */
  public Cursor dataCursor = null;
  /**
   * Started only for position 60 events that begin in the future. It is cancelled and cleared in
   * onDestroyView so its ticks stop writing to a view that no longer exists.
   */
  private CountDownTimer countDownTimer;

  /**
   * This class only passes the listener on through FavoriteManager.toggleFavorite and never calls
   * onFavoriteRemoved itself.
   */
  public interface OnFavoriteRemovedListener {
    void onFavoriteRemoved();
  }

  /**
   * onError clears imageReady and onSuccess sets it. The favourite action only passes mainImage on once
   * imageReady is true.
   */
  public Callback imageCallback = new Callback() {
    @Override
    public void onError(Exception e) {
      imageReady = false;
    }

    @Override
    public void onSuccess() {
      imageReady = true;
    }
  };

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroyView() {
    // Stopping the countdown here keeps onTick and onFinish from touching tvType after the view
    // hierarchy is torn down. Clearing the field lets a later onCreateView start a new timer.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A context that is not an Activity leaves activity null, and casting null succeeds, so
    // listener is simply null. An Activity without the interface makes the cast throw, and the
    // rethrow names that activity.
    Activity activity = null;
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
    try {
      listener = (OnFavoriteRemovedListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnFavoriteRemovedListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getInt and getBoolean return 0 and false for absent keys, so MenuPosition and ItemPosition
    // default to 0 here, not to the -1 field defaults.
    Bundle argumentsBundle = getArguments();
    menuPosition = argumentsBundle.getInt("MenuPosition");
    itemPosition = argumentsBundle.getInt("ItemPosition");
    favoritesOnly = argumentsBundle.getBoolean("showFavorite");
    withinFifty = argumentsBundle.getBoolean("withinFifty");
    searchString = argumentsBundle.getString("search_string");

    if (argumentsBundle.containsKey("tagSearch")) {
      isTagSearch = argumentsBundle.getBoolean("tagSearch");
    }

    try {
      if (argumentsBundle.containsKey("HomeNews")) {
        isHomeNews = argumentsBundle.getBoolean("HomeNews");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (argumentsBundle.containsKey("isSearch")) {
      isSearch = argumentsBundle.getBoolean("isSearch");
    }

    if (argumentsBundle.containsKey("advSearchURL")) {
      advSearchUrl = argumentsBundle.getString("advSearchURL");
    }
    // An absent key gives null, which getCursor treats as "no advanced search".
    hitKeys = argumentsBundle.getStringArray("hitKeys");

    // The two blocks are independent. When isFromNotification is present, the push flag and _id
    // are read with it. The next block reads them again whenever isFromPush itself is present, and
    // gives the same values.
    if (argumentsBundle.containsKey("isFromNotification")) {
      isFromNotification = argumentsBundle.getBoolean("isFromNotification");
      isFromPush = argumentsBundle.getBoolean("isFromPush");
      if (isFromPush) {
        itemId = argumentsBundle.getInt("_id");
      }
    }

    if (argumentsBundle.containsKey("isFromPush")) {
      isFromPush = argumentsBundle.getBoolean("isFromPush");
      if (isFromPush) {
        itemId = argumentsBundle.getInt("_id");
      }
    }
  }

  @Override
  public void onSuccessJson(String response, String requestType) {

    // Dispatches on the request type that requestAsset was given. Each branch catches and prints
    // its JSON and launch errors, so a malformed response leaves the screen unchanged.
    switch (requestType) {
      case "2001":
        //Info
        try {

          // Shows results.description in a cancelable dialog whose Close button is handled by
          // DialogCancelListener.
          JSONObject json = new JSONObject(response);
          JSONObject jsonObj = json.getJSONObject("results");
          final String videoDescription = jsonObj.getString("description");

          try {
            AlertDialog.Builder alertDailog = new AlertDialog.Builder(getActivity(), R.style.audiodialogtheme);
            alertDailog.setMessage(videoDescription);
            alertDailog.setCancelable(true);
            alertDailog.setPositiveButton("Close", new DialogCancelListener(this));
            alertDailog.create().show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;

      case "1001":
        try {
          // Expects results.files to hold at least three entries. files[1].src is used on a phone
          // and files[2].src on a tablet, decided by the deviceType string resource; any other
          // type sends an empty URL to PlayerActivity.
          JSONObject json = new JSONObject(response);
          JSONObject jsonObj = json.getJSONObject("results");
          String id = "", unitName = "";
          // If either id or unit_id is missing, both fall back to "" so the player gets a matching
          // pair.
          try {
            id = jsonObj.getString("id");
            unitName = jsonObj.getString("unit_id");
          } catch (Exception e) {
            e.printStackTrace();
            id = "";
            unitName = "";
          }
          JSONArray subJsonObj = jsonObj.getJSONArray("files");
          String srt = "";
          // closed_caption_urls is optional. If that object is missing the catch leaves srt as "",
          // and optString gives "" when only the srt key is absent.
          try {
            srt = jsonObj.getJSONObject("closed_caption_urls").optString("srt");
          } catch (Exception e) {
            e.printStackTrace();
          }
          String src = subJsonObj.getJSONObject(1).getString("src");
          String phoneHD = subJsonObj.getJSONObject(2).getString("src");

          String videoUrlFile = "";
          if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("phone")) {
            videoUrlFile = src;
          } else if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("tablet")) {
            videoUrlFile = phoneHD;
          } else {
            videoUrlFile = "";
          }

          // PlayerActivity receives srtFile, videoUrlFile, video_id and unitname as extras.
          Bundle dataBundle = new Bundle();
          dataBundle.putString("srtFile", srt);
          dataBundle.putString("videoUrlFile", videoUrlFile);

          try {
            dataBundle.putString("video_id", id);
            dataBundle.putString("unitname", unitName);
          } catch (Exception e) {
            dataBundle.putString("unitname", "");
            e.printStackTrace();
          }

          Intent intent = new Intent(getActivity(), PlayerActivity.class);
          intent.putExtras(dataBundle);
          getActivity().startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;

      case "1002":
        try {
          // Both src and file read results.file, so a phone and a tablet get the same path; any
          // other device type passes an empty Uri.
          JSONObject json = new JSONObject(response);
          JSONObject jsonObj = json.getJSONObject("results");
          String src = jsonObj.getString("file");
          String file = jsonObj.getString("file");

          String mediaPlayerPath = "";
          if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("phone")) {
            mediaPlayerPath = src;
          } else if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("tablet")) {
            mediaPlayerPath = file;
          } else {
            mediaPlayerPath = "";
          }

          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaPlayerPath));
            intent.setDataAndType(Uri.parse(mediaPlayerPath), "audio/*");
            getActivity().startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case "1003":
        try {
          JSONObject json = new JSONObject(response);
          JSONObject jsonObj = json.getJSONObject("results");
          JSONArray subJsonObj = jsonObj.getJSONArray("files");
          String srcandroidmobileHigh = subJsonObj.getJSONObject(1).getString("src");
          String srcandroidmobileHD = subJsonObj.getJSONObject(2).getString("src");

          // Take special action depending upon the operating device
          String videoUrlFile_1 = "";
          if (getString(R.string.deviceType).equalsIgnoreCase("phone")) {
            videoUrlFile_1 = srcandroidmobileHigh;
          } else if (getString(R.string.deviceType).equalsIgnoreCase("tablet")) {
            videoUrlFile_1 = srcandroidmobileHD;
          } else {
            videoUrlFile_1 = "";
          }

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrlFile_1));
          intent.setDataAndType(Uri.parse(videoUrlFile_1), "video/*");
          startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Failed requests are ignored, so a failed asset lookup shows nothing to the user.
   */
  @Override
  public void onFailureJson(int error, String errorMessage) {
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Item 0 gets the favourite icons and item 1 the share icon. Each drawable is decoded and
    // shrunk by scaleBitmap to at most 90 and 70 pixels before the favourite state is checked.
    inflater.inflate(R.menu.buddy_detail, menu);
    MenuItem itemTmp = menu.getItem(0);
    Resources res = getResources();
    Bitmap pic = scaleBitmap(BitmapFactory.decodeResource(res, R.drawable.ic_new_share), 70);

    BitmapDrawable d = new BitmapDrawable(res, pic);
    menu.getItem(1).setIcon(d);

    pic = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fav_plus), 90);
    d = new BitmapDrawable(getResources(), pic);
    menu.getItem(0).setIcon(d);

    menu.getItem(0).setVisible(true);
    menu.getItem(1).setVisible(true);


    // dTmp starts as the plus icon. The branches below replace it with the plus or minus icon by
    // favourite state, and it is set on item 0 at the end.
    BitmapDrawable dTmp = d;

    // Position 22 asks CmsProvider.isPhotoFavorite; the other positions check their endpoint.
    // getIdAt runs and closes a fresh query, so the icon follows the row currently at
    // itemPosition.
    if (menuPosition == 22) {
      boolean isPhotoFavorite = CmsProvider.isPhotoFavorite(getIdAt(itemPosition));

      if (isPhotoFavorite) {
        pic = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fav_minus), 90);
        dTmp = new BitmapDrawable(getResources(), pic);
      } else {
        pic = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fav_plus), 90);
        dTmp = new BitmapDrawable(getResources(), pic);
      }
    } else {
      Uri baseUri = CmsContract.getEndpointUri(menuPosition);
      // These positions hide both actions and return before the final setIcon, so item 0 keeps the
      // plus icon while hidden.
      if (menuPosition == 59 || menuPosition == 60 || menuPosition == 8 || menuPosition == 3 || menuPosition == 58) {
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return;
      }

      boolean isFavorite = CmsProvider.isFavorite(baseUri, getIdAt(itemPosition));

      if (isFavorite) {
        pic = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fav_minus), 90);
        dTmp = new BitmapDrawable(getResources(), pic);
      } else {
        pic = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_fav_plus), 90);
        dTmp = new BitmapDrawable(getResources(), pic);
      }
    }

    itemTmp.setIcon(dTmp);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The method returns true for every item, including ones it does not handle, so the host
    // activity never sees them.
    switch (item.getItemId()) {
      case R.id.mShare:

        Intent shareIntent;

        if (menuPosition != 22) {
          getActivity();
          CmsContract.getShareLabel(menuPosition);
        }
        shareIntent = new Intent(Intent.ACTION_SEND);

        // A fresh cursor from getCursor, moved to itemPosition independently of onCreateView's
        // cursor and closed in finally. If that row no longer exists, no chooser opens.
        Cursor c = getCursor();
        try {
          if (c.moveToPosition(itemPosition)) {
            switch (menuPosition) {
              // The text is cut to its first 160 characters: a 200-character body keeps characters
              // 0 through 159. The cut is stored back in bodyText, so later shares start from the
              // shortened text.
              case 5:
                shareIntent.setType("text/plain");
                shareIntent.putExtra(
                        Intent.EXTRA_SUBJECT, titleText);

                if (bodyText.length() > 160) {
                  bodyText = bodyText.substring(0, 160);
                }
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT, bodyText);
                break;

              case 2:
              case 73:
                // saveShareImage writes the shown image to external storage. The shared text is
                // the title, a newline and the body, with no length limit.
                saveShareImage(mainImage);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT, (titleText + "\n" + bodyText));
                break;

              case 1:
              case 22:
              case 24:
                shareIntent.setType("text/plain");
                List<ResolveInfo> resolved = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

                for (ResolveInfo currentApp : resolved) {
                  String packageName = currentApp.activityInfo.name;
                  if (packageName.contains("facebook")) {
                    shareIntent.setType("text/plain");
                    break;
                  }
                }
                // These positions read headline, fullstory and articleurl again from the share
                // cursor instead of the fields. The decoded body is cut to 160 characters before
                // the URL is appended on a new line.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        c.getString(c.getColumnIndex("headline")));

                bodyText = CmsContract.decodeHtml(c
                        .getString(c.getColumnIndex("fullstory")).trim()).toString();

                articleUrl = c.getString(c
                        .getColumnIndex("articleurl"));

                if ((bodyText.length() > 160)) {
                  bodyText = bodyText.substring(0, 160);
                }
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT, (bodyText + "\n" + articleUrl));
                break;
              case 50:
              case 51:
                // Uses titleText, bodyText and articleUrl as onCreateView captured them for
                // positions 50 and 51.
                shareIntent.setType("text/plain");
                shareIntent.putExtra(
                        Intent.EXTRA_SUBJECT, titleText);

                if ((bodyText.length() > 160)) {
                  bodyText = bodyText.substring(0, 160);
                }
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT, (bodyText + "\n" + articleUrl));
                break;
              default:
                break;
            }
            // Reached for the default case as well, whose intent carries only the send action.
            startActivity(Intent.createChooser(shareIntent,
                    "Share using"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (c != null) {
            c.close();
          }
        }
        break;

      case R.id.mFavourite:
        try {
          // mainImage is passed only after imageCallback has reported success, otherwise null. The
          // boolean tells FavoriteManager whether mediaUrl was set for this row.
          favoriteItem = item;
          int id = getIdAt(itemPosition);

          FavoriteManager manager = new FavoriteManager(getActivity(), menuPosition);
          ImageView favImg = null;

          if (imageReady) {
            favImg = mainImage;
          }
          manager.toggleFavorite(id, item, favImg, mediaUrl == null ? false : true, listener);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      case android.R.id.home:
        // Three exits. From a notification, NotificationHistoryActivity reopens. From a push, the
        // menu position is saved, the stored isFromPush flag in VideoPreferences is cleared and
        // MainActivity opens with isFromPush false. From a tag search, the back position is
        // recorded and SearchResultsActivity reopens. The host activity finishes in every case.
        if (isFromNotification) {
          Intent notificationIntent = new Intent(getActivity(), NotificationHistoryActivity.class);
          startActivity(notificationIntent);
        } else {
          if (isFromPush) {
            saveMenuPosition();
            SharedPreferences setpar = getActivity().getSharedPreferences("VideoPreferences", Context.MODE_PRIVATE);
            setpar.edit().putBoolean("isFromPush", false).commit();

            Intent detailIntent = new Intent(getActivity(), MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromPush", false);
            detailIntent.putExtras(bundle);
            startActivity(detailIntent);
          } else {
            if (isTagSearch) {
              saveBackPosition();
              Intent detailIntent = new Intent(getActivity(), SearchResultsActivity.class);
              try {
                detailIntent.putExtra("position", menuPosition);
                // An advanced search sends the keyword and the URL; otherwise the search string
                // goes as a tag. Anything thrown while building or starting the intent, including
                // a null advSearchUrl, falls to the catch, which starts the same intent again with
                // the tag extra.
                if (!advSearchUrl.equals("") && advSearchUrl != null) {
                  detailIntent.putExtra("advSearchKeyword", searchString);
                  detailIntent.putExtra("advSearchURL", advSearchUrl);
                } else {
                  detailIntent.putExtra("tag", searchString);
                }

                startActivity(detailIntent);
              } catch (Exception e) {
                detailIntent.putExtra("tag", searchString);
                startActivity(detailIntent);
                e.printStackTrace();
              }
            }
          }
        }
        getActivity().finish();
        break;

      default:
        break;
    }
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    darkTheme = true;
    // The theme comes from the first row of endpoint 53. Background "0" means dark and "1" light;
    // any other value, or an empty table, keeps dark.
    Cursor c = queryAllItems();
    if (c.getCount() > 0) {
      try {
        if (c.moveToFirst()) {
          backgroundSetting = c.getString(c.getColumnIndex("Background"));
          switch (backgroundSetting) {
            case "0":
              darkTheme = true;
              break;
            case "1":
              darkTheme = false;
              break;
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Closed here even when reading Background threw, because the catch above swallows the error.
    c.close();
    // Reset so a recreated view does not offer a stale image to the favourite action; only
    // imageCallback sets it true again.
    imageReady = false;

    // The item cursor opens here and is closed in the finally at the end of this method. Every
    // value a menu action or listener needs later is therefore copied into a field first.
    if (isHomeNews) {
      dataCursor = this.queryFavorites();
    } else {
      dataCursor = this.getCursor();
    }

    // A push query selects one row by _id, so its first row is the item. Otherwise itemPosition
    // indexes the same query that getIdAt and the share action repeat. If the move fails, the
    // getString calls below throw and the branch's catch leaves parts of the view empty.
    if (isFromPush) {
      dataCursor.moveToFirst();
    } else {
      dataCursor.moveToPosition(itemPosition);
    }

    View view = null;
    try {
      // Each case inflates its own layout. A position with no case leaves view null, and that null
      // is returned.
      switch (menuPosition) {
        case 1:
        case 24: {
          view = inflater.inflate(R.layout.news_details, container, false);

          try {
            TextView text = (TextView) view
                    .findViewById(R.id.tvNewsTitle);
            ScrollView newsDetailScroll = (ScrollView) view
                    .findViewById(R.id.sv_newsDet);
            TextView tvNewsAuthorDetail = (TextView) view
                    .findViewById(R.id.tvNewsAuthor);
            TextView textIsTime = (TextView) view
                    .findViewById(R.id.tvNewsDateTime);
            // Date Tvs
            TextView textDate = (TextView) view
                    .findViewById(R.id.tv_date);
            TextView textMonth = (TextView) view
                    .findViewById(R.id.tv_date_ym);
            mainImage = (ImageView) view.findViewById(R.id.ivNewsImage);
            newsLayout = (LinearLayout) view.findViewById(R.id.ll_news);
            pagerLayout = (RelativeLayout) view.findViewById(R.id.rl_pager);
            pagerContainer = (RelativeLayout) view.findViewById(R.id.ll_pager);
            TextView textDateLine = (TextView) view
                    .findViewById(R.id.tvNewsDateLine);
            TextView textDescription = (TextView) view
                    .findViewById(R.id.tvNewsDescription);
            // The dark theme uses the whitenews colour for text on msg_sel backgrounds; the light
            // theme swaps the two. textDate keeps its layout colour in the light branch.
            if (darkTheme) {
              textDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              textDateLine.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              textDate.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              textMonth.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              newsDetailScroll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
              newsLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
              pagerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            } else {
              textDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
              textDateLine.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
              textMonth.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              newsDetailScroll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              newsLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
              pagerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            }

            // The author line joins byline and unit with a comma: byline "A" and unit "B" give "A,
            // B".
            String newsDetailAuthor = dataCursor.getString(dataCursor
                    .getColumnIndex("byline"));
            String newsAuthorDateTime = dataCursor
                    .getString(dataCursor
                            .getColumnIndex("unit"));
            tvNewsAuthorDetail.setText(newsDetailAuthor + ", " + newsAuthorDateTime);

            String daTeTiMe;

            if (menuPosition == 1) {
              daTeTiMe = dataCursor.getString(dataCursor
                      .getColumnIndex("storydate"));
            } else {
              daTeTiMe = dataCursor.getString(dataCursor
                      .getColumnIndex("publishdate"));
            }

            // Only the part before the first space is kept, so a "yyyy-MM-dd HH:mm:ss" value is
            // reduced to its date. A null column throws into the branch's outer catch, which skips
            // the rest of the text.
            String[] publisDate = daTeTiMe.split(" ");

            daTeTiMe = publisDate[0];

            // Show the day number, and the month and year as "MMM, yyyy"
            SimpleDateFormat simpleFormate;
            SimpleDateFormat newDate;
            Date convertedDate = null;
            // Neither format sets a locale, so the month abbreviation follows the device default.
            // The second token of "MMM dd yyyy" is the two-digit day for textDate. A parse failure
            // leaves both date views as inflated and carries on.
            simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
            newDate = new SimpleDateFormat("MMM dd yyyy");
            String dateString = daTeTiMe;
            try {
              convertedDate = simpleFormate.parse(dateString);
              System.out.println(convertedDate);
              System.out.println(simpleFormate.format(convertedDate));
              String newsdate = newDate.format(convertedDate);

              String[] DateOrMonthOrYear = newsdate.split(" ");
              String month_Albhabetic = DateOrMonthOrYear[0];
              String date_Num = DateOrMonthOrYear[1];
              String year = DateOrMonthOrYear[2];

              String actualNewsDetailDate = month_Albhabetic.toUpperCase() + ", " + year;

              textDate.setText(date_Num);
              textMonth.setText(actualNewsDetailDate);

            } catch (ParseException e1) {
              e1.printStackTrace();
            }
            mediaUrl = dataCursor.getString(dataCursor
                    .getColumnIndex("medium"));
            dataCursor.getString(dataCursor
                    .getColumnIndex("images"));
            // The pager is kept only when medium names a .jpg or .png file. imagecount must parse
            // as an integer, or the outer catch ends the rest of this branch.
            if (mediaUrl != null) {
              if (mediaUrl.toLowerCase(Locale.ENGLISH).contains(".jpg") ||
                      mediaUrl.toLowerCase(Locale.ENGLISH).contains(".png")) {
                loadImage(dataCursor, mainImage, mediaUrl);
                mainImage.setVisibility(View.INVISIBLE);
                int total = Integer.parseInt(dataCursor.getString(dataCursor
                        .getColumnIndex("imagecount")));
                String imagesStr = dataCursor.getString(dataCursor
                        .getColumnIndex("images"));
                try {
                  final CirclePageIndicator mIndicator = (CirclePageIndicator) view
                          .findViewById(R.id.indicator);
                  newsPager = (ViewPager) view.findViewById(R.id.news_pager);
                  if (total == 0) {
                    // No images are found so hide the pager
                    newsPager.setVisibility(View.GONE);
                    mIndicator.setVisibility(View.GONE);
                    mainImage.setVisibility(View.GONE);
                  } else {
                    // SectionPagerAdapter gets the image count and the raw images string. The
                    // indicator is hidden when there is at most one image, since there is nothing
                    // to page through.
                    pagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), total, imagesStr);
                    newsPager.setAdapter(pagerAdapter);
                    if (total <= 1) {
                      mIndicator.setVisibility(View.GONE);
                    }
                    mIndicator.setViewPager(newsPager);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                pagerContainer.setVisibility(View.GONE);
              }
            } else {
              pagerContainer.setVisibility(View.GONE);
            }

            // mainImage still gets the Picasso load, so imageCallback still sets imageReady, but
            // it is hidden whatever happened above. The pager, when present, shows the pictures.
            mainImage.setVisibility(View.GONE);
            try {
              // A null dateline throws on the first equals call and lands in the catch, which
              // hides the view just as an empty value does.
              if (!dataCursor.getString(dataCursor
                      .getColumnIndex("dateline"))
                      .equals(null)
                      && !dataCursor
                      .getString(dataCursor
                              .getColumnIndex("dateline"))
                      .equals("")) {
                textDateLine.setText(dataCursor.getString(dataCursor
                        .getColumnIndex("dateline")));
              } else {
                textDateLine.setVisibility(View.GONE);
              }
            } catch (Exception e) {
              textDateLine.setVisibility(View.GONE);
              e.printStackTrace();
            }
            // bodyText, titleText and articleUrl are kept in fields for the share action.
            bodyText = CmsContract.decodeHtml(dataCursor
                    .getString(dataCursor
                            .getColumnIndex("fullstory"))
                    .trim()).toString();
            titleText = dataCursor.getString(dataCursor
                    .getColumnIndex("headline"));
            text.setText(titleText);
            articleUrl = dataCursor.getString(dataCursor
                    .getColumnIndex("articleurl"));
            textDescription.setText(bodyText);

          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }

        case 22: {
          // Buddy Detail page layout......
          try {
            view = inflater.inflate(R.layout.buddy_detail_left, container, false);

            TextView label = (TextView) view.findViewById(R.id.tvBuddyTitle);
            TextView location = (TextView) view.findViewById(R.id.tvBuddyLocation);
            mainImage = (ImageView) view.findViewById(R.id.ivBuddyImage);
            TextView text = (TextView) view.findViewById(R.id.tvBuddyDescription);

            // The hires image goes through loadImage. The title is upper-cased with the English
            // locale, so the label and later shares show the same text.
            mediaUrl = dataCursor.getString(dataCursor.getColumnIndex("hires"));

            loadImage(dataCursor, mainImage, mediaUrl);

            articleUrl = dataCursor.getString(dataCursor.getColumnIndex("detaillink"));

            titleText = dataCursor.getString(dataCursor.getColumnIndex("title"));
            titleText = titleText.toUpperCase(Locale.ENGLISH);

            bodyText = CmsContract.decodeHtml(dataCursor.getString(dataCursor.getColumnIndex("description"))).toString();
            label.setText(titleText);
            text.setText(bodyText);
            location.setText(dataCursor.getString(dataCursor.getColumnIndex("location")));

          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }

        case 8: {
          // Orders/Directives details page......
          view = inflater.inflate(R.layout.orders_list_items, container, false);

          TextView orderTitle = (TextView) view.findViewById(R.id.tvOrderTitle);
          TextView orderSubTitle = (TextView) view.findViewById(R.id.tvOrderTitle_sec);
          TextView orderStatus = (TextView) view.findViewById(R.id.tvOrderStatus);
          TextView fullText = (TextView) view.findViewById(R.id.tv_ODFullText);
          TextView pubName = (TextView) view.findViewById(R.id.tv_ODPubCategory);

          LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);
          final LinearLayout ll_OdTab = (LinearLayout) view.findViewById(R.id.ll_OdTab);
          final LinearLayout orderLayout1 = (LinearLayout) view.findViewById(R.id.llOrderFile);
          final TextView orderDescription = (TextView) view.findViewById(R.id.tvOrderDescription);
          final ImageView ivFavorite = (ImageView) view.findViewById(R.id.ivFavorite);
          final ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);
          final ImageView ivCancelDownload = (ImageView) view.findViewById(R.id.ivCancelDownload);
          ProgressBar pDownload = (ProgressBar) view.findViewById(R.id.pDownloading);
          final ImageView cbCustomized = (ImageView) view.findViewById(R.id.cbCustomized);

          // Only the text, tag and PDF views of this layout get content or behaviour here; the
          // favourite and share actions are hidden for this position in onCreateOptionsMenu.
          fullText.setText(CmsContract.decodeHtml(dataCursor.getString(dataCursor.getColumnIndex("fulltext"))));

          String postTitle = dataCursor.getString(dataCursor.getColumnIndex("title"));
          dataCursor.getString(dataCursor.getColumnIndex("status"));
          final String publicationCategory = dataCursor.getString(dataCursor.getColumnIndex("publicationcategory"));
          pubName.setText(publicationCategory);
          // A title of the form "A (B)" is split on "(": "A " becomes the main title and "B", with
          // its last character dropped, the subtitle. With several "(" only the first two pieces
          // are used, and a title with none is shown whole.
          String[] splitString = postTitle.split("\\(");
          if (splitString.length > 1) {
            String MO_Title = splitString[0];
            String MarDirMO_Title = splitString[1];
            MarDirMO_Title = MarDirMO_Title.substring(0, MarDirMO_Title.length() - 1);
            orderTitle.setText(MO_Title);
            orderSubTitle.setText(MarDirMO_Title);
          } else {
            orderTitle.setText(dataCursor.getString(dataCursor.getColumnIndex("title")));
            orderSubTitle.setText("");
          }


          String summary = dataCursor.getString(dataCursor.getColumnIndex("summary"));
          if (summary != null && !summary.isEmpty()) {
            orderDescription.setVisibility(View.VISIBLE);
            orderDescription.setText(CmsContract.decodeHtml(summary));
          } else {
            orderDescription.setVisibility(View.GONE);
          }

          try {
            // A tag value of "0" or "0," means no tags and hides the row. Otherwise each
            // comma-separated tag becomes a bold, clickable TextView whose id is its index.
            if (dataCursor.getString(dataCursor.getColumnIndex("tag")).matches("0,?")) {
              tagLayout.setVisibility(View.GONE);
            } else {
              String tagSplit = dataCursor.getString(dataCursor.getColumnIndex("tag"));
              String[] tagSplitArray = tagSplit.split(",");

              for (int i = 0; i < tagSplitArray.length; i++) {
                final TextView dynamicTag = new TextView(getActivity());
                dynamicTag.setText(tagSplitArray[i]);
                dynamicTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_grey, 0, 0, 0);
                dynamicTag.setTypeface(dynamicTag.getTypeface(), Typeface.BOLD);
                dynamicTag.setPadding(20, 10, 20, 10);
                dynamicTag.setCompoundDrawablePadding(10);
                dynamicTag.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                dynamicTag.setTextSize(18);
                dynamicTag.setId(i);

                dynamicTag.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    String tag = dynamicTag.getText().toString().trim();
                    // saveMenuPosition rewrites menuPosition before it goes into the intent, so
                    // from this layout (position 8) the search opens with position 9.
                    saveMenuPosition();
                    Intent SendTagIntent = new Intent(getActivity(), SearchResultsActivity.class);
                    SendTagIntent.putExtra("position", menuPosition);
                    SendTagIntent.putExtra("tag", tag);
                    getActivity().startActivity(SendTagIntent);
                  }
                });
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setMargins(20, 0, 20, 0);
                tagLayout.addView(dynamicTag, layout);
              }
            }
          } catch (Exception e) {
            tagLayout.setVisibility(View.GONE);
            e.printStackTrace();
          }
          // Read now because the cursor is closed before any click. The click drops everything
          // from the first ".pdf" onward and adds ".pdf" back, so "doc.pdf?x=1" opens as "doc.pdf"
          // and a link without ".pdf" gets the suffix appended. A null link throws inside onClick
          // and shows the toast.
          final String link1 = dataCursor.getString(dataCursor.getColumnIndex("link" + String.valueOf(1)));
          ll_OdTab.setTag(dataCursor.getPosition());
          ll_OdTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

              try {
                String[] split = link1.split("\\.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(split[0] + ".pdf"), "application/pdf");
                getActivity().startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
                new CustomToast(getActivity(), "Unable to open PDF").show();
              }
            }
          });

          break;
        }

        case 5: {
          // Cleared so the favourite action tells FavoriteManager there is no image for a press
          // item.
          mediaUrl = null;
          view = inflater.inflate(R.layout.activity_press_details, container, false);

          ScrollView newsDetailScroll = (ScrollView) view.findViewById(R.id.sc_pressDet);
          LinearLayout newsDetailLayout = (LinearLayout) view.findViewById(R.id.ll_press);

          TextView label = (TextView) view.findViewById(R.id.tvPressTitle);

          TextView date = (TextView) view.findViewById(R.id.tv_date);
          TextView month = (TextView) view.findViewById(R.id.tv_date_ym);

          TextView tvDesc = (TextView) view.findViewById(R.id.tvPressDescription);
          if (darkTheme) {
            tvDesc.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            date.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            month.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            newsDetailScroll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            label.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            newsDetailLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
          } else {
            tvDesc.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            month.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            newsDetailScroll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            label.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            newsDetailLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            month.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
          }

          bodyText = CmsContract.decodeHtml(dataCursor
                  .getString(dataCursor.getColumnIndex("fulltext")))
                  .toString();

          titleText = dataCursor.getString(dataCursor.getColumnIndex("headline"));
          label.setText(titleText);

          tvDesc.setText(bodyText);

          // A null publishdate throws here, outside the inner try, so the method's outer catch
          // ends this layout without setting the dates.
          String daTeTiMe = dataCursor.getString(dataCursor.getColumnIndex("publishdate")).split(" ")[0];

          // Show the day number, and the month and year as "MMM, yyyy"
          SimpleDateFormat simpleFormate = new SimpleDateFormat(
                  "yyyy-MM-dd");
          SimpleDateFormat newDate = new SimpleDateFormat("MMM dd yyyy");
          String dateString = daTeTiMe;
          Date convertedDate = null;
          try {
            convertedDate = simpleFormate.parse(dateString);
            System.out.println(convertedDate);
            System.out.println(simpleFormate.format(convertedDate));
            String newsdate = newDate.format(convertedDate);

            String[] DateOrMonthOrYear = newsdate.split(" ");
            String month_Albhabetic = DateOrMonthOrYear[0];
            String date_Num = DateOrMonthOrYear[1];
            String year = DateOrMonthOrYear[2];
            String actualNewsDetailDate = month_Albhabetic.toUpperCase() + ", " + year;
            date.setText(date_Num);
            month.setText(actualNewsDetailDate);
          } catch (ParseException e1) {
            e1.printStackTrace();
          }
          break;
        }

        case 2: {
          view = inflater.inflate(R.layout.fragment_slider_photos, container, false);

          ScrollView sc_PhotosDet = (ScrollView) view
                  .findViewById(R.id.sc_PhotosDet);
          TextView textDate = (TextView) view
                  .findViewById(R.id.tv_date);
          TextView textMonth = (TextView) view
                  .findViewById(R.id.tv_date_ym);
          TextView textTitle = (TextView) view
                  .findViewById(R.id.tvPhotoCaptionTitle);

          TextView textBack = (TextView) view.findViewById(R.id.tv_back);

          TextView textDescription = (TextView) view
                  .findViewById(R.id.tvPhotoCaptionDescription);

          // From a push, the back text saves the remapped menu position and opens MainActivity; in
          // every case the activity then finishes.
          textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (isFromPush) {
                saveMenuPosition();
                Intent detailIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(detailIntent);
              }
              getActivity().finish();
            }
          });

          try {
            // The photo date comes from uploded_Date. Any error in the date block is caught so
            // that the theme colours, text and image below are still applied.
            String pdtime = dataCursor.getString(dataCursor.getColumnIndex("uploded_Date"));
            String[] publisDatetime = pdtime.split(" ");
            String veryNewDate;
            veryNewDate = publisDatetime[0];

            // Show the day number, and the month and year as "MMM, yyyy"
            SimpleDateFormat simpleFormateAdded;
            SimpleDateFormat newDateAdded;
            Date convertedDateAdded = null;
            simpleFormateAdded = new SimpleDateFormat("yyyy-MM-dd");
            newDateAdded = new SimpleDateFormat("MMM dd yyyy");
            String dateStringAdded = veryNewDate;

            try {
              convertedDateAdded = simpleFormateAdded.parse(dateStringAdded);
              System.out.println(convertedDateAdded);
              System.out.println(simpleFormateAdded.format(convertedDateAdded));
              String newsdateAdded = newDateAdded.format(convertedDateAdded);

              String[] DateOrMonthOrYearAdded = newsdateAdded.split(" ");
              String month_AlbhabeticAdded = DateOrMonthOrYearAdded[0];
              String date_NumAdded = DateOrMonthOrYearAdded[1];
              String yearAdded = DateOrMonthOrYearAdded[2];

              String actualNewsDetailDateAdded = month_AlbhabeticAdded.toUpperCase() + ", " + yearAdded;

              textDate.setText(date_NumAdded);
              textMonth.setText(actualNewsDetailDateAdded);

            } catch (ParseException e) {
              e.printStackTrace();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (darkTheme) {
            textDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            textTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            sc_PhotosDet.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
          } else {
            textDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            textTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            sc_PhotosDet.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
          }

          titleText = dataCursor.getString(dataCursor.getColumnIndex("Title"));
          // The Description text goes through CmsContract.decodeHtml twice, the first result's
          // string feeding the second call.
          bodyText = CmsContract.decodeHtml(CmsContract
                  .decodeHtml(
                          dataCursor.getString(dataCursor
                                  .getColumnIndex("Description")))
                  .toString()).toString();
          textTitle.setText(titleText);
          textDescription.setText(bodyText);
          mainImage = (ImageView) view.findViewById(R.id.ivPhotoFull);

          // Medium800URL is both loaded into the full-size view and stored as articleUrl.
          mediaUrl = dataCursor.getString(dataCursor.getColumnIndex("Medium800URL"));

          articleUrl = mediaUrl;

          loadImage(dataCursor, mainImage, mediaUrl);
          break;
        }

        case 50:
        case 51: {
          // Cleared so the favourite action reports no image for a message item.
          mediaUrl = null;
          view = inflater.inflate(R.layout.activity_message_details, container, false);

          ScrollView newsDetailScroll = (ScrollView) view.findViewById(R.id.sc_msg);
          LinearLayout newsDetailLayout = (LinearLayout) view.findViewById(R.id.ll_msgMain);
          LinearLayout dateBackLayout = (LinearLayout) view.findViewById(R.id.ll_msg_date);
          LinearLayout titleBackLayout = (LinearLayout) view.findViewById(R.id.ll_msg_title);

          TextView label = (TextView) view.findViewById(R.id.tvMsgDetailsTitle);

          TextView date = (TextView) view.findViewById(R.id.tv_date);
          TextView month = (TextView) view.findViewById(R.id.tv_date_ym);

          TextView msgNumber = (TextView) view.findViewById(R.id.tvMsgNumber);
          TextView tvDesc = (TextView) view.findViewById(R.id.tvMsgDetailsDescription);
          // In the dark theme the date and month text is grey on msg_sel. The light theme puts
          // msg_sel text on a grey date block inside whitenews layouts.
          if (darkTheme) {
            tvDesc.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            month.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            date.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
            newsDetailScroll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            dateBackLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            titleBackLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            newsDetailLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            date.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));

          } else {
            tvDesc.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            month.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            date.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            newsDetailScroll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            dateBackLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            titleBackLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            month.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            date.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
            newsDetailLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
          }

          String number;
          // Position 50 shows the maradminnumber column and 51 the almarnumber column.
          if (menuPosition == 50) {
            number = dataCursor.getString(dataCursor.getColumnIndex("maradminnumber"));
          } else {
            number = dataCursor.getString(dataCursor.getColumnIndex("almarnumber"));
          }

          msgNumber.setText(number);

          bodyText = CmsContract.decodeHtml(dataCursor
                  .getString(dataCursor.getColumnIndex("fulltext")))
                  .toString();

          titleText = dataCursor.getString(dataCursor.getColumnIndex("headline"));
          label.setText(titleText);
          articleUrl = dataCursor.getString(dataCursor.getColumnIndex("articleurl"));

          tvDesc.setText(bodyText);

          String daTeTiMe = dataCursor.getString(dataCursor.getColumnIndex("publishdate")).split(" ")[0];

          // Show the day number, and the month and year as "MMM, yyyy"
          SimpleDateFormat simpleFormate = new SimpleDateFormat(
                  "yyyy-MM-dd");
          SimpleDateFormat newDate = new SimpleDateFormat("MMM dd yyyy");
          String dateString = daTeTiMe;
          Date convertedDate = null;
          try {
            convertedDate = simpleFormate.parse(dateString);
            System.out.println(convertedDate);
            System.out.println(simpleFormate.format(convertedDate));
            String newsdate = newDate.format(convertedDate);

            String[] DateOrMonthOrYear = newsdate.split(" ");
            String month_Albhabetic = DateOrMonthOrYear[0];
            String date_Num = DateOrMonthOrYear[1];
            String year = DateOrMonthOrYear[2];
            String actualNewsDetailDate = month_Albhabetic.toUpperCase() + ", " + year;
            date.setText(date_Num);
            month.setText(actualNewsDetailDate);
          } catch (ParseException e1) {
            e1.printStackTrace();
          }
          break;
        }

        case 73: {

          view = inflater.inflate(R.layout.fragment_slider_photos, container, false);

          ScrollView sc_PhotosDet = (ScrollView) view
                  .findViewById(R.id.sc_PhotosDet);
          TextView textDate = (TextView) view
                  .findViewById(R.id.tv_date);
          TextView textMonth = (TextView) view
                  .findViewById(R.id.tv_date_ym);
          TextView textTitle = (TextView) view
                  .findViewById(R.id.tvPhotoCaptionTitle);

          TextView textBack = (TextView) view.findViewById(R.id.tv_back);

          TextView textDescription = (TextView) view
                  .findViewById(R.id.tvPhotoCaptionDescription);

          textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (isFromPush) {
                saveMenuPosition();
                Intent detailIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(detailIntent);
              }
              getActivity().finish();
            }
          });

          try {
            // For this position the date comes from publishdate. Errors in the date block are
            // caught so the rest of the layout still fills.
            String pdtime = dataCursor.getString(dataCursor.getColumnIndex("publishdate"));
            String[] publisDate = pdtime.split(" ");
            String veryNewDate;
            veryNewDate = publisDate[0];

            // Show the day number, and the month and year as "MMM, yyyy"
            SimpleDateFormat simpleFormate = null;
            SimpleDateFormat newDate = null;
            Date convertedDate = null;
            simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
            newDate = new SimpleDateFormat("MMM dd yyyy");
            String dateString = veryNewDate;

            try {
              convertedDate = simpleFormate.parse(dateString);
              System.out.println(convertedDate);
              System.out.println(simpleFormate.format(convertedDate));
              String newsdate = newDate.format(convertedDate);

              String[] DateOrMonthOrYear = newsdate.split(" ");
              String month_Albhabetic = DateOrMonthOrYear[0];
              String date_Num = DateOrMonthOrYear[1];
              String year = DateOrMonthOrYear[2];

              String actualNewsDetailDate = month_Albhabetic.toUpperCase() + ", " + year;

              textDate.setText(date_Num);
              textMonth.setText(actualNewsDetailDate);

            } catch (ParseException e) {
              e.printStackTrace();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          if (darkTheme) {
            textDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            textTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
            sc_PhotosDet.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
          } else {
            textDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            textTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.msg_sel));
            sc_PhotosDet.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitenews));
          }

          // blurb is used as the title and caption as the body. thumbnail serves as both the image
          // and articleUrl.
          titleText = dataCursor.getString(dataCursor.getColumnIndex("blurb"));
          bodyText = CmsContract.decodeHtml(
                  dataCursor.getString(dataCursor
                          .getColumnIndex("caption")))
                  .toString();
          textTitle.setText(titleText);
          textDescription.setText(bodyText);
          mainImage = (ImageView) view.findViewById(R.id.ivPhotoFull);

          mediaUrl = dataCursor.getString(dataCursor
                  .getColumnIndex("thumbnail"));

          articleUrl = mediaUrl;

          loadImage(dataCursor, mainImage, mediaUrl);
          break;
        }

        case 3:
        case 58: {
          view = inflater.inflate(R.layout.video_list_item, container, false);
          TextView tvLabel = (TextView) view.findViewById(R.id.tvVideoTitle);
          ImageView icon = (ImageView) view.findViewById(R.id.ivVideoImage);
          ImageView loop = (ImageView) view.findViewById(R.id.iv_loop);
          TextView tvDesription = (TextView) view.findViewById(R.id.tvVideoDescription);

          TextView tvDateTime = (TextView) view.findViewById(R.id.tvVideoDateTime);

          TextView tvType = (TextView) view.findViewById(R.id.tvUnitName);

          TextView tvmore = (TextView) view.findViewById(R.id.tv_more);
          LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);

          TextView tvloop = (TextView) view.findViewById(R.id.tvVideoLoopTime);
          ImageView ivSocial = (ImageView) view.findViewById(R.id.ivVideoSocial);
          favoriteButton = (ImageView) view.findViewById(R.id.ivFavorite);
          ImageView ivPlay = (ImageView) view.findViewById(R.id.ivVideoPlay);
          ImageView ivCancelDownload = (ImageView) view.findViewById(R.id.ivCancelDownload);
          ProgressBar pDownload = (ProgressBar) view.findViewById(R.id.pDownloading);
          ImageView cbCustomized = (ImageView) view.findViewById(R.id.cbCustomized);

          try {
            String videoDuration = dataCursor.getString(dataCursor.getColumnIndex("duration"));
            // duration is given in seconds
            int minutes = Integer.parseInt(videoDuration) / 60;
            float temp = Float.parseFloat(videoDuration);
            int seconds = ((int) (temp % 60));
            String time, minTime, secTime;

            if (minutes < 10) {
              minTime = "0" + String.valueOf(minutes);
            } else {
              minTime = String.valueOf(minutes);
            }

            if (seconds < 10) {
              secTime = "0" + String.valueOf(seconds);
            } else {
              secTime = String.valueOf(seconds);
            }

            time = minTime + ":" + secTime;

            // Copied so the play and more listeners still have it after dataCursor is closed in
            // the finally below.
            videoId = dataCursor.getString(dataCursor.getColumnIndex("id"));

            // Position 58 hides the loop, unit and title views and shows a shortened, HTML-decoded
            // description of at most three lines, with a more link. Position 3 shows the duration,
            // unit name, raw description and title. The share fields are filled the same way for
            // both.
            if (menuPosition == 58) {
              shareTitle = dataCursor.getString(dataCursor.getColumnIndex("title"));
              shareUrl = dataCursor.getString(dataCursor.getColumnIndex("url"));
              shareDescription = dataCursor.getString(dataCursor.getColumnIndex("short_description"));

              tvloop.setVisibility(View.GONE);
              loop.setVisibility(View.GONE);
              tvType.setVisibility(View.GONE);
              tvLabel.setVisibility(View.GONE);

              tvmore.setVisibility(View.VISIBLE);

              tvDesription.setMaxLines(3);
              tvDesription.setText(CmsContract.decodeHtml(dataCursor.getString(dataCursor.getColumnIndex("short_description")).replace("\n", "").trim()));
              tvmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                  // This page's item: the link carries no tag, and dataCursor is closed by now.
                  requestAsset(videoId, 2001);
                }
              });
            } else {
              shareTitle = dataCursor.getString(dataCursor.getColumnIndex("title"));
              shareUrl = dataCursor.getString(dataCursor.getColumnIndex("url"));
              shareDescription = dataCursor.getString(dataCursor.getColumnIndex("short_description"));

              tvloop.setText(time);
              tvType.setText(dataCursor.getString(dataCursor.getColumnIndex("unit_name")));

              tvDesription.setText(dataCursor.getString(dataCursor.getColumnIndex("short_description")));
              tvLabel.setText(dataCursor.getString(dataCursor.getColumnIndex("title")));
            }

            // formatPublishTime returns null when the value does not match its pattern, which
            // leaves the date text empty.
            tvDateTime.setText(formatPublishTime(dataCursor.getString(dataCursor.getColumnIndex("publishdate"))));

            favoriteButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                try {
                  // This class's toggleFavorite is called with the _id that getIdAt finds at
                  // itemPosition when clicked, from a new query rather than the closed dataCursor.
                  toggleFavorite(getIdAt(itemPosition), favoriteButton);
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            });

            ivSocial.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                try {
                  // Uses only the share fields captured above, so it works after the cursor is
                  // closed.
                  Intent shareIntent = new Intent(Intent.ACTION_SEND);
                  shareIntent.setType("text/plain");
                  shareIntent.putExtra(
                          Intent.EXTRA_SUBJECT, shareTitle);
                  shareIntent.putExtra(
                          Intent.EXTRA_TEXT, shareDescription + "\n" + shareUrl);

                  getActivity().startActivity(Intent.createChooser(shareIntent, "Share using"));
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });

            mediaUrl = dataCursor.getString(dataCursor.getColumnIndex("thumbnail"));

            // The thumbnail is loaded with Picasso directly, not through loadImage, so favourites
            // mode still fetches it from the network. imageCallback tracks this load for
            // imageReady.
            RequestCreator req = Picasso.get().load(mediaUrl);
            req.fit();
            req.centerCrop();
            req.placeholder(R.drawable.default_image);
            req.into(icon, imageCallback);

            dataCursor.getString(dataCursor.getColumnIndex("showFavorite"));

            ivPlay.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                // Position 3 requests type 1001, which opens PlayerActivity, and 58 requests type
                // 1002, which opens an external audio viewer.
                if (menuPosition == 3) {
                  requestAsset(videoId, 1001);
                } else if (menuPosition == 58) {
                  requestAsset(videoId, 1002);
                }
              }
            });
            // The checkbox image follows whether this row's cursor position is in
            // FeedQueries.selectedPositions.
            if (!FeedQueries.selectedPositions.contains(dataCursor.getPosition())) {
              cbCustomized.setImageResource(R.drawable.unchk_photo_new);
            } else {
              cbCustomized.setImageResource(R.drawable.chk_photos_new);
            }

            try {
              // There is no "0" check here: an empty keywords value still yields one empty tag,
              // and a null value throws and hides the row. The tag click uses saveBackPosition, so
              // menuPosition is not remapped.
              String tagSplit = dataCursor.getString(dataCursor.getColumnIndex("keywords"));
              String[] tagSplitArray = tagSplit.split(",");

              for (int i = 0; i < tagSplitArray.length; i++) {
                final TextView dynamicTag = new TextView(getActivity());
                dynamicTag.setText(tagSplitArray[i]);
                dynamicTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_grey, 0, 0, 0);
                dynamicTag.setTypeface(dynamicTag.getTypeface(), Typeface.BOLD);
                dynamicTag.setPadding(20, 10, 20, 10);
                dynamicTag.setCompoundDrawablePadding(10);
                dynamicTag.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                dynamicTag.setTextSize(18);
                dynamicTag.setId(i);

                dynamicTag.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    String tag = dynamicTag.getText().toString().trim();
                    saveBackPosition();
                    Intent SendTagIntent = new Intent(getActivity(), SearchResultsActivity.class);
                    SendTagIntent.putExtra("position", menuPosition);
                    SendTagIntent.putExtra("tag", tag);
                    getActivity().startActivity(SendTagIntent);
                  }
                });
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setMargins(20, 0, 20, 0);
                tagLayout.addView(dynamicTag, layout);
              }
            } catch (Exception e) {
              tagLayout.setVisibility(View.GONE);
              e.printStackTrace();
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }

        case 59:
        case 60: {
          try {
            view = inflater.inflate(R.layout.video_list_item, container, false);
            TextView tvLabel = (TextView) view.findViewById(R.id.tvVideoTitle);
            ImageView icon = (ImageView) view.findViewById(R.id.ivVideoImage);
            ImageView loop = (ImageView) view.findViewById(R.id.iv_loop);
            TextView tvDesription = (TextView) view.findViewById(R.id.tvVideoDescription);
            TextView tvDateTime = (TextView) view.findViewById(R.id.tvVideoDateTime);
            final TextView tvType = (TextView) view.findViewById(R.id.tvUnitName);
            TextView tvmore = (TextView) view.findViewById(R.id.tv_more);
            LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);
            TextView tvloop = (TextView) view.findViewById(R.id.tvVideoLoopTime);
            ImageView ivSocial = (ImageView) view.findViewById(R.id.ivVideoSocial);
            favoriteButton = (ImageView) view.findViewById(R.id.ivFavorite);
            ImageView ivPlay = (ImageView) view.findViewById(R.id.ivVideoPlay);
            ImageView ivCancelDownload = (ImageView) view.findViewById(R.id.ivCancelDownload);
            ProgressBar pDownload = (ProgressBar) view.findViewById(R.id.pDownloading);
            ImageView cbCustomized = (ImageView) view.findViewById(R.id.cbCustomized);

            tvLabel.setText(dataCursor.getString(dataCursor.getColumnIndex("title")));
            tvloop.setText("Test..");
            // The row position is stored as the view's tag, and the click only moves dataCursor
            // back to it.
            ivSocial.setTag(Integer.valueOf(dataCursor.getPosition()));
            ivSocial.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dataCursor.moveToPosition(Integer.parseInt(v.getTag().toString()));
              }
            });

            // formatTimeLabel expects begin with a numeric zone offset, while isoDateFormat below
            // parses the same text without one, taking only the fields its pattern names.
            tvDateTime.setText(formatTimeLabel(dataCursor.getString(dataCursor.getColumnIndex("begin"))));
            beginText = dataCursor.getString(dataCursor.getColumnIndex("begin"));
            endText = dataCursor.getString(dataCursor.getColumnIndex("end"));

            // Event length shown as hours and minutes
            Date beginDate = null;
            Date endDate;
            try {
              // If either parse fails, endDate is null and the subtraction below throws into this
              // case's catch. Example: a span of 5,400,000 ms gives 1 hour and 30 minutes, "1
              // hrs:30 min"; 2,700,000 ms gives "45 min".
              beginDate = isoDateFormat.parse(beginText);
              endDate = isoDateFormat.parse(endText);
            } catch (ParseException e) {
              e.printStackTrace();
              endDate = null;
            }
            long eventLength = endDate.getTime() - beginDate.getTime();
            long eventMinutes = eventLength / 60000L % 60L;
            long eventHours = eventLength / 3600000L;
            String loopTime;
            if (eventHours > 0L) {
              loopTime = String.valueOf(eventHours) + " hrs:" + String.valueOf(eventMinutes) + " min";
            } else {
              loopTime = String.valueOf(eventMinutes) + " min";
            }
            tvloop.setText(loopTime);

            // Position 59 hides the unit label. Position 60 reuses it as a countdown to the start.
            if (menuPosition == 59) {
              tvType.setVisibility(View.GONE);
            } else {
              // formatBeginDate turns begin into device-zone "MM-dd-yyyy HH:mm". That is parsed
              // back and written in isoDateFormat's pattern so it can be compared with the current
              // time formatted the same way. A failed parse leaves formattedBeginTime as it was.
              SimpleDateFormat beginFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US);
              SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
              try {
                formattedBeginTime = isoFormat.format(beginFormat.parse(formatBeginDate(dataCursor.getString(dataCursor.getColumnIndex("begin")))));
              } catch (ParseException e) {
                e.printStackTrace();
              }
              Calendar calendar = Calendar.getInstance();
              String now = isoDateFormat.format(calendar.getTime());
              new Date();
              new Date();
              try {
                Date startDate = isoDateFormat.parse(formattedBeginTime);
                Date currentDate = isoDateFormat.parse(now);
                // The timer starts only for a future start time. 3,723,000 ms remaining shows "1
                // Hr2 Min3 Sec", with no spaces between the units. When it finishes, the label is
                // hidden.
                if (startDate.after(currentDate)) {
                  // Count down until the event starts
                  long remaining = startDate.getTime() - currentDate.getTime();
                  countDownTimer = new CountDownTimer(remaining, 1000L) {
                    @Override
                    public void onFinish() {
                      tvType.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTick(long milliseconds) {
                      int seconds = (int) (milliseconds / 1000L) % 60;
                      int minutes = (int) (milliseconds / 60000L % 60L);
                      int hours = (int) (milliseconds / 3600000L);
                      tvType.setText(hours + " Hr" + minutes + " Min" + seconds + " Sec");
                    }
                  }.start();
                } else {
                  tvType.setVisibility(View.GONE);
                }
              } catch (ParseException e) {
                e.printStackTrace();
              }
            }

            // Hidden for these positions, matching the hidden menu actions in onCreateOptionsMenu.
            favoriteButton.setVisibility(View.GONE);
            ivPlay.setTag(Integer.valueOf(dataCursor.getPosition()));
            ivPlay.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                int listItemPos = Integer.parseInt(v.getTag().toString());
                dataCursor.moveToPosition(listItemPos);
              }
            });

            // This thumbnail goes through loadImage, so in favourites mode it is read from the
            // stored file.
            mediaUrl = getThumbnail(dataCursor);
            loadImage(dataCursor, icon, mediaUrl);
            tvDesription.setText(dataCursor.getString(dataCursor.getColumnIndex("description")));
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }

        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (dataCursor != null) {
        dataCursor.close();
      }
    }
    // Requested on every view creation. The menu callbacks rely on menuPosition and itemPosition
    // from onCreate.
    setHasOptionsMenu(true);
    return view;
  }

  /**
   * Unlike getCursor, uses searchString itself as the raw selection with no arguments. A null
   * searchString selects every row of the endpoint.
   */
  public Cursor queryFavorites() {
    return getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, searchString, null, null);
  }

  /**
   * The first matching flag wins: isSearch, then favoritesOnly, then isFromPush, then an advanced
   * search's hitKeys, then the default selection. Every call runs a new query, and the caller must
   * close the cursor it gets back.
   */
  public Cursor getCursor() {
    Cursor cursor;
    if (isSearch) {
      cursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, FeedQueries.buildSearchSelection(menuPosition, searchString, isSearch), FeedQueries.buildSelectionArgs(menuPosition, searchString), null);
    } else if (favoritesOnly) {
      cursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, "showFavorite = 'y'", null, null);
    } else if (isFromPush) {
      // itemId is an int, so the concatenated selection is a plain numeric comparison on _id.
      cursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, "_id=" + itemId, null, null);
    } else if (hitKeys != null) {
      // Goes through FeedQueries with the advanced-search URL and the hit keys instead of querying
      // the content resolver here.
      cursor = FeedQueries.queryAdvancedSearch(getActivity(), menuPosition, advSearchUrl, hitKeys);
    } else {
      cursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, FeedQueries.buildFavoriteSelection(menuPosition, searchString, favoritesOnly, withinFifty), FeedQueries.buildSelectionArgs(menuPosition, searchString), null);
    }
    return cursor;
  }

  /**
   *
   * @return All items sorted by id.
   */
  public final Cursor queryAllItems() {
    // onCreateView reads only the first row of this cursor, for its Background column.
    return getActivity().getContentResolver().query(CmsContract.getEndpointUri(53), null, null, null, "_id");
  }

  public int getIdAt(int position) {
    // Runs the same query onCreateView used (queryFavorites for home news, getCursor otherwise),
    // reads _id at the position and closes the cursor. A position outside the result gives 0. Each
    // call is a full query.
    Cursor cursor = isHomeNews ? queryFavorites() : getCursor();
    int intId = 0;
    if (cursor.moveToPosition(position)) {
      intId = cursor.getInt(cursor.getColumnIndex("_id"));
    }
    cursor.close();
    return intId;
  }

  public final String getThumbnail(Cursor cursor) {
    // Reads the thumbnail column of the cursor's current row; the caller must have positioned the
    // cursor.
    return cursor.getString(cursor.getColumnIndex("thumbnail"));
  }

  public final String formatBeginDate(String date) {
    // The trailing Z in the input pattern needs a numeric offset such as "+0000". The result is
    // written in the device zone as "MM-dd-yyyy HH:mm". Any failure, including a null input,
    // returns the initial placeholder unchanged.
    String newDate = "00-00-0000 00:00";
    SimpleDateFormat in;
    SimpleDateFormat out;

    try {
      in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
      Date currentDate = in.parse(date);
      out = new SimpleDateFormat("MM-dd-yyyy HH:mm");
      out.setTimeZone(TimeZone.getDefault());
      newDate = out.format(currentDate);
    } catch (Exception exc) {
    }

    return newDate;
  }

  /**
   * The trailing 'Z' is matched as a literal and the time is read as UTC, then shown in the device
   * zone. It returns null when parsing fails.
   */
  public final CharSequence formatPublishTime(String date) {
    SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    in.setTimeZone(TimeZone.getTimeZone("UTC"));
    // The output uses a 12-hour clock with an English AM/PM marker and month abbreviation: 14:05
    // UTC on a device set to UTC reads "02:05 PM", followed by the month and day.
    SimpleDateFormat out = new SimpleDateFormat("hh:mm a, MMM dd", Locale.ENGLISH);

    try {
      return out.format(in.parse(date));
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }

  public void requestAsset(String id, int urlFlag) {
    // When no network is available nothing is sent, so neither callback runs. Otherwise the id
    // goes into the asset request and urlFlag goes to VolleyJsonRequest with this fragment as the
    // callback. onSuccessJson handles 2001, 1001, 1002 and 1003.
    if (CmsContract.isNetworkAvailable(getActivity())) {
      String requestUrl = "https://api.dvidshub.net/asset?id=" + id + "&api_key=YOUR_DVIDS_API_KEY";
      new VolleyJsonRequest(getActivity(), this, urlFlag, requestUrl, 0);
    }
  }

  public final String formatTimeLabel(String date) {
    // Parses the same input pattern as formatBeginDate but writes "hh:mm a, MMM dd" with no
    // explicit locale. On failure it returns the initial placeholder.
    String newDate = "00-00-0000 00:00";
    SimpleDateFormat in;
    SimpleDateFormat out;

    try {
      in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
      Date currentDate = in.parse(date);
      out = new SimpleDateFormat("hh:mm a, MMM dd");
      out.setTimeZone(TimeZone.getDefault());
      newDate = out.format(currentDate);
    } catch (Exception exc) {
    }

    return newDate;
  }

  public final void loadImage(Cursor cursor, ImageView targetView, String url) {
    RequestCreator imageRequest;

    // In favourites mode the image is read from the private FavoriteImages directory. The file
    // name comes from AppUtils.buildFileName with the menu position and the row's column 0 as its
    // id.
    if (favoritesOnly) {
      File dir = getActivity().getDir("FavoriteImages", Context.MODE_PRIVATE);

      long id = cursor.getLong(0);
      String fileName = AppUtils.buildFileName(menuPosition, id, 0);
      File imgFile = new File(dir.getAbsolutePath(), fileName);

      // Position 2 starts an extra load into targetView before the common load at the end of this
      // method.
      if (menuPosition == 2) {
        Picasso.get().load(imgFile).into(targetView, imageCallback);
      }

      // Positions 1 and 24 load the remote url even in favourites mode, with no fit, crop or
      // placeholder.
      if (menuPosition == 1 || menuPosition == 24) {
        imageRequest = Picasso.get().load(url);
      }
      else {
        imageRequest = Picasso.get().load(imgFile);
        imageRequest.fit();
        imageRequest.centerCrop();
        imageRequest.placeholder(R.drawable.default_image);
      }
    }
    else {
      if (menuPosition == 2) {
        Picasso.get().load(url).into(targetView, imageCallback);
      }

      if (menuPosition == 1 || menuPosition == 24) {
        imageRequest = Picasso.get().load(url);
      }
      else {
        imageRequest = Picasso.get().load(url);
        imageRequest.fit();
        imageRequest.centerCrop();
        imageRequest.placeholder(R.drawable.default_image);
      }
    }
    // imageCallback updates imageReady for whichever view was loaded, so in the video layouts it
    // tracks the thumbnail.
    imageRequest.into(targetView, imageCallback);
  }

  public Uri saveShareImage(ImageView shareImg) {
    Bitmap bitmap1;
    Uri uripath = null;

    // Works only when the view holds a BitmapDrawable; otherwise, or when writing fails, it
    // returns null. Each call overwrites the same file in a folder named after app_name in
    // external storage.
    if (shareImg.getDrawable() instanceof BitmapDrawable) {
      bitmap1 = ((BitmapDrawable) shareImg.getDrawable()).getBitmap();

      try {
        File imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + "shareImage.jpg");
        imagePath.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(imagePath);
        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        uripath = Uri.fromFile(imagePath);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return uripath;
  }

  public void saveBackPosition() {
    // Stores menuPosition unchanged under BackPosition in the Preferences file; commit writes it
    // synchronously.
    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();

    editor.putInt("BackPosition", menuPosition);
    editor.commit();
  }

  public void saveMenuPosition() {
    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();

    // Maps 50 and 51 to 7, 5 to 6, 8 to 9 and 59 to 3; 3 stays 3, and every other value is stored
    // as it is. The field itself is rewritten, so code that runs later in this fragment sees the
    // mapped value.
    switch (menuPosition) {
      case 50:
      case 51:
        menuPosition = 7;
        break;
      case 5:
        menuPosition = 6;
        break;
      case 8:
        menuPosition = 9;
        break;
      case 3:
      case 59:
        menuPosition = 3;
        break;
      default:
        break;
    }

    editor.putInt("MenuPosition", menuPosition);
    editor.commit();
  }

  public void toggleFavorite(int id, final ImageView thumb) {
    ContentValues contentValues = new ContentValues();
    Uri baseUri = CmsContract.getEndpointUri(menuPosition);

    // Already a favourite: asks for confirmation and leaves the update to RemoveFavoriteListener,
    // which gets the empty ContentValues, the button, the endpoint and the id. Not a favourite:
    // sets showFavorite to 'y' on the row with that _id, shows a toast and switches the button to
    // the minus icon at once.
    if (CmsProvider.isFavorite(baseUri, id)) {
      // it's in favorites, prompt to remove it
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage("Are you sure to remove this item from your Favorites list?")
              .setTitle("Alert")
              .setNegativeButton("Cancel", new NoOpDialogListener(this))
              .setPositiveButton("Ok", new RemoveFavoriteListener(this, contentValues, thumb, baseUri, id));

      builder.create();
      builder.show();
    } else {
      // it's not in favorites, mark it
      contentValues.put("showFavorite", "y");
      getActivity().getContentResolver().update(baseUri, contentValues, "_id=?", new String[]{String.valueOf(id)});
      new CustomToast(getActivity(), getActivity().getString(R.string.add_to_favorite)).show();

      thumb.setImageResource(R.drawable.ic_fav_minus);
    }
  }

  public final Bitmap scaleBitmap(Bitmap bitmap, int maxImageSize) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int newHeight, newWidth;

    // only shrinks to fit maxImageSize, never enlarges
    if (width > height) {
      // landscape
      if (maxImageSize < width) {
        newWidth = maxImageSize;
        newHeight = (int) (height * ((float) maxImageSize / width));
      } else {
        newWidth = width;
        newHeight = height;
      }
    } else if (maxImageSize < height) {
      // portrait or square
      newHeight = maxImageSize;
      newWidth = (int) (width * ((float) maxImageSize / height));
    } else {
      newWidth = width;
      newHeight = height;
    }

    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
            newHeight, true);

    return scaledBitmap;
  }
}
