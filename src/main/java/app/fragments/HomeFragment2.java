/*
 * Builds one page of a home screen pager, chosen by the "MenuPosition" argument: either a social
 * post row (menu position 4) or an image slide (menu position 21), each read from the content
 * provider at the cursor index given in the "position" argument. onCreateView stores the menu
 * position, row index, item type and views in fields, and onClick relies on them, so it only works
 * after onCreateView has run. A tap re-queries the same URI with the same filter or sort order,
 * moves to the stored index and acts on the row: it opens a story in DetailActivity, a link in
 * WebViewActivity, a PDF in an external viewer, or starts a JSON request whose reply reaches
 * onSuccessJson, which launches a video player. onAsyncTaskComplete separately opens a downloaded
 * temporary PDF or reports a network failure.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyJsonRequest;
import c.f.a.app.CustomToast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.R;
import com.renrania.mil.WebViewActivity;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, async task listener and JSON response listener, so every
 * callback lands in the methods below and shares the fields they set.
 */
public class HomeFragment2 extends Fragment implements View.OnClickListener, OnAsyncTaskCompleteListener, IVolleyJsonResponce{

    /**
     * Slide image address, taken from "thumburl" or, when that is null, from "imageurl", with
     * spaces encoded.
     */
    public String imageURL;
    /**
     * Row index into the slider cursor sorted by "position"; onClick moves a fresh cursor with the
     * same sort to this index.
     */
    public int position;
    /**
     * Row index into the cursor filtered to type 'twitter'; it is valid only while the query in
     * onClick uses the same filter.
     */
    public int twitterPosition;
    /**
     * Parsed "itemtype" of the slide; onClick chooses its action from it (0 and 5 open links, 3
     * requests video data, 4 opens "youtubeurl").
     */
    public int itemType;
    public int menuPosition;
    public ImageView sliderImage;
    public ImageView titleSliderButton;
    public TextView sliderTitle;
    /**
     * Toggle for the title overlay: 0 means the next tap on the title button slides it down and
     * shows it, 1 means it slides up and hides.
     */
    public int titleState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull throws before any try block if the fragment has no activity, so the
        // exception leaves onCreateView.
        ContentResolver cr = Objects.requireNonNull(getActivity()).getContentResolver();

        // Only 4 and 21 are handled; any other value falls through the switch and the method
        // returns a null view.
        menuPosition = getArguments().getInt("MenuPosition");
        View v = null;
        Cursor c = null;

        switch (menuPosition) {
            case 4:
                try {
                    twitterPosition = getArguments().getInt("position");

                    // The selection string here must keep selecting the same rows as the "type=?"
                    // query in onClick, or twitterPosition would point at a different row there.
                    c = cr.query(CmsContract.getEndpointUri(4),
                            null, "type='twitter'", null, null);
                    // Turns a null cursor into an exception so the catch below handles it instead
                    // of a later call.
                    Objects.requireNonNull(c);
                    // If twitterPosition is past the end this returns false, and the getString
                    // below then throws after the layout is already inflated, so the row is
                    // returned without text.
                    c.moveToPosition(twitterPosition);
                    v = inflater.inflate(R.layout.twitter_item, container, false);

                    TextView twitterItem = (TextView) v.findViewById(R.id.tvHomeTwitter);

                    String title = "";

                    // Newlines become spaces so the post reads as one line in the row.
                    title = c.getString(c.getColumnIndex("title")).replace("\n", " ");

                    // Typographic punctuation (characters lost from this source; restored as
                    // escapes) is replaced by plain characters.
                    try {
                        // Each check replaces one typographic character: the single quote marks
                        // and the acute accent become an apostrophe, the dash becomes a hyphen,
                        // and the double quote marks and the ellipsis are removed.
                        if (title.contains("\u2019")) {
                            title = title.replace("\u2019", "'");
                        }
                        if (title.contains("\u2013")) {
                            title = title.replace("\u2013", "-");
                        }
                        if (title.contains("\u201C")) {
                            title = title.replace("\u201C", "");
                        }
                        if (title.contains("\u201D")) {
                            title = title.replace("\u201D", "");
                        }
                        if (title.contains("\u2018")) {
                            title = title.replace("\u2018", "'");
                        }
                        if (title.contains("\u00B4")) {
                            title = title.replace("\u00B4", "'");
                        }
                        if (title.contains("\u2026")) {
                            title = title.replace("\u2026", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    twitterItem.setText(title);

                    LinearLayout llHomeTwitter = (LinearLayout) v.findViewById(R.id.llHomeTwitter);
                    // The whole row is clickable; onClick handles it under the llHomeTwitter id.
                    llHomeTwitter.setOnClickListener(this);

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The cursor is closed on every path, including failures, since all reads from
                    // it have already happened.
                    if (c != null)
                        c.close();
                }

                break;

            case 21:
                try {
                    position = getArguments().getInt("position");

                    Uri endpointUri = CmsContract.getEndpointUri(21);


                    // Sorting by "position" gives the row order that the "position" argument
                    // indexes; onClick repeats this exact sort so the same index finds the same
                    // row.
                    c = cr.query(endpointUri, null, null, null, "position");
                    c.moveToPosition(position);


                    imageURL = c.getString(c.getColumnIndex("thumburl"));

                    // A missing or non-numeric "itemtype" throws here, before inflation, so the
                    // method then returns a null view.
                    itemType = Integer.parseInt(c.getString(c.getColumnIndex("itemtype")));

                    // Falls back to the full image address when no thumbnail address is stored.
                    if (imageURL == null) {
                        imageURL = c.getString(c.getColumnIndex("imageurl"));

                    }

                    v = inflater.inflate(R.layout.fragment_home_image_slider, container, false);
                    sliderImage = (ImageView) v.findViewById(R.id.ivHomeSlider);
                    titleSliderButton = (ImageView) v.findViewById(R.id.ivTitleSlider);

                    titleSliderButton.setOnClickListener(this);
                    sliderImage.setOnClickListener(this);
                    sliderTitle = (TextView) v.findViewById(R.id.tvHomeSlider);
                    sliderTitle.setOnClickListener(this);

                    // 200 of 255 leaves the title background partly transparent over the image.
                    int alpha = 200; // between 0 and 255
                    sliderTitle.getBackground().setAlpha(alpha);


                    // Spaces are encoded as %20 so the address is a valid URL for Picasso; for
                    // example "a b.jpg" becomes "a%20b.jpg".
                    if (imageURL != null && imageURL.contains(" "))
                    {
                        imageURL = imageURL.replace(" ", "%20");
                    }

                    // fit and centerCrop scale the image to fill the view's measured size, and the
                    // placeholder shows until the download finishes.
                    RequestCreator imageRequest = Picasso.get().load(imageURL);
                    imageRequest.fit();
                    imageRequest.centerCrop();
                    imageRequest.placeholder(R.drawable.default_image);
                    imageRequest.into(sliderImage, null);
                    sliderTitle.setText(c.getString(c.getColumnIndex("title")));

                    ImageView iv = (ImageView) v.findViewById(R.id.ivHomePlay);

                    // Layout parameters are in pixels, so the play icon is 90 by 90 on phones and
                    // 110 by 110 on other device types.
                    if (getString(R.string.deviceType).equals("phone")) {
                        iv.getLayoutParams().width = 90;
                        iv.getLayoutParams().height = 90;
                    } else {
                        iv.getLayoutParams().width = 110;
                        iv.getLayoutParams().height = 110;
                    }

                    // The play icon shows only for types 3 and 4, the two types onClick treats as
                    // video.
                    if (itemType == 3 || itemType == 4)
                        iv.setVisibility(View.VISIBLE);
                    else
                        iv.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (c != null)
                        c.close();
                }
                break;
        }

        return v;
    }


    /**
     * Dispatches on the id of the tapped view; any exception thrown in a branch is caught and
     * logged at the end, so a bad row never crashes the tap.
     */
    @Override
    public void onClick(View view) {

        ContentResolver cr = getActivity().getContentResolver();

        Uri endpointUri;
        Cursor c = null;
        try {
            switch (view.getId()) {

                case R.id.ivHomeSlider:

                    CmsContract.getDisplayName(menuPosition);

                    endpointUri = CmsContract.getEndpointUri(21);
                    // A new cursor with the same sort as onCreateView, so moving to position
                    // reaches the row that was displayed.
                    c = cr.query(endpointUri, null, null, null, "position");

                    try {

                        // Types other than 0, 5, 3 and 4 do nothing on tap.
                        switch (itemType) {

                            case 0:

                                c.moveToPosition(position);
                                // A null "link_title" makes the toLowerCase call below throw,
                                // which ends the tap in the catch.
                                String url = c.getString(c.getColumnIndex("link_title"));
                                String weburl = c.getString(c.getColumnIndex("url"));

                                // A link title containing "story" in any case is treated as a news
                                // story that is opened inside the app instead of as a web page.
                                if (url.toLowerCase(Locale.ENGLISH).contains("story")) {

                                    // The slug is the path segment after "/Article/"; for
                                    // ".../Article/12345/some-title" it is "12345". If the URL has
                                    // no "/Article/", indexOf returns -1 and substring throws,
                                    // ending the tap in the catch.
                                    int start = weburl.indexOf("/Article/");
                                    int end = weburl.length();
                                    String slug = weburl.substring(start, end).replace("/Article/", "");
                                    slug = slug.split("/")[0].trim();
                                    Uri endPointUri = CmsContract.getEndpointUri(1);
                                    Cursor cursor = cr.query(endPointUri, null, null, null, null);
                                    int itemPosition = -1;
                                    // Scans all rows of endpoint 1 without stopping, so if several
                                    // rows have the same "storyid" the last one's position is
                                    // used.
                                    while (cursor.moveToNext()) {
                                        if (slug.equals(cursor.getString(cursor.getColumnIndex("storyid")))) {
                                            itemPosition = cursor.getPosition();
                                        }

                                    }
                                    cursor.close();
                                    // When no story matches, nothing is opened and the user gets
                                    // no message.
                                    if (itemPosition != -1) {
                                        Intent i = new Intent(getActivity(), DetailActivity.class);
                                        i.putExtra("position", itemPosition);
                                        i.putExtra("MenuPosition", 1);
                                        i.putExtra("URL", getString(R.string.newsUrl));
                                        startActivity(i);
                                    }
                                } else {

                                    c.moveToPosition(position);

                                    if (weburl != null) {

                                        // The suffix test ignores case, so ".PDF" links also go to
                                        // a PDF viewer.
                                        if (weburl.toLowerCase(Locale.ENGLISH).endsWith(".pdf")) {
                                            boolean hasPdf = CmsContract.hasPdfViewer(getActivity());
                                            if (!hasPdf) {

                                                // Without a viewer the user is told so.
                                                try {
                                                    String message = getString(R.string.alert_no_pdf);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                    builder.setMessage(message).setTitle("Alert")
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            });
                                                    builder.show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // Hands the link to whatever installed app handles
                                                // the PDF MIME type.
                                                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(weburl), "application/pdf"));
                                            }

                                        } else {

                                            Intent i = new Intent(getActivity(), WebViewActivity.class);
                                            // A null title is passed so WebViewActivity receives
                                            // no title text.
                                            i.putExtra("title", (String) null);
                                            i.putExtra("url", weburl);
                                            startActivity(i);
                                        }
                                    } else {
                                        // A slide without a link shows this toast instead of
                                        // opening anything.
                                        new CustomToast(getActivity(), "Details not availabale for this Image").show();
                                    }
                                }

                                break;

                            case 5:
                                // Same handling as the non-story branch of type 0, without the
                                // story lookup.
                                c.moveToPosition(position);
                                weburl = c.getString(c.getColumnIndex("url"));

                                if (weburl != null) {

                                    if (weburl.toLowerCase(Locale.ENGLISH).endsWith(".pdf")) {
                                        boolean hasPdf = CmsContract.hasPdfViewer(getActivity());
                                        if (!hasPdf) {

                                            // Without a viewer the user is told so.
                                            try {
                                                String message = getString(R.string.alert_no_pdf);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setMessage(message).setTitle("Alert")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                builder.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(weburl), "application/pdf"));
                                        }

                                    } else {

                                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                                        i.putExtra("title", (String) null);
                                        i.putExtra("url", weburl);
                                        startActivity(i);
                                    }
                                } else {
                                    new CustomToast(getActivity(), "Details not availabale for this Image").show();
                                }
                                break;

                            case 3:
                                c.moveToPosition(position);
                                String videoURL = c.getString(c.getColumnIndex("videourl"));
                                String assetToken = "";
                                try {
                                    // The asset id is the path segment right after the fixed video
                                    // page prefix; for a URL of that prefix followed by
                                    // "12345/clip" it is "12345". A URL without that prefix makes
                                    // index 1 throw, which is logged while the token keeps its
                                    // initial value.
                                    assetToken = videoURL.split("https://www.dvidshub.net/video/")[1].split("/")[0];
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                String dvidURL = "https://api.dvidshub.net/asset?id=video:" + assetToken + "&api_key=YOUR_DVIDS_API_KEY";

                                // onSuccessJson matches this tag as the string "102" to handle the
                                // reply.
                                int titleResponce = 102;
                                new VolleyJsonRequest(getActivity(), this, titleResponce, dvidURL, 0);
                                break;
                            case 4:
                                c.moveToPosition(position);
                                String youtubeUrl = c.getString(c.getColumnIndex("youtubeurl"));
                                if (youtubeUrl != null) {
                                    try {
                                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                                        i.putExtra("url", youtubeUrl);
                                        i.putExtra("title", "");
                                        // Tells WebViewActivity the request came from menu
                                        // position 21.
                                        i.putExtra("MenuPosition", 21);

                                        startActivity(i);

                                    } catch (Exception ex) {
                                    }
                                }
                                break;

                        }

                        // The slide title is read but not used.
                        getActivity();
                        c.getString(c.getColumnIndex("title"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Closes the slider cursor on every path through the slide tap.
                        if (c != null)
                            c.close();
                    }


                    break;
                case R.id.tvHomeSlider:
                    // Hides the title at once, with no animation.
                    sliderTitle.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ivTitleSlider:

                    // Each tap on the title button alternates between sliding the title in and
                    // sliding it out, as tracked by titleState.
                    if (titleState == 0) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                        sliderTitle.startAnimation(animation);
                        sliderTitle.setVisibility(View.VISIBLE);

                        titleState++;
                    } else if (titleState == 1) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                        sliderTitle.startAnimation(animation);
                        sliderTitle.setVisibility(View.INVISIBLE);
                        titleState = 0;
                    }

                    break;
                case R.id.llHomeTwitter:

                    Intent i = null;
                    try {
                        CmsContract.getDisplayName(menuPosition);
                        i = new Intent(getActivity(), WebViewActivity.class);

                        // The social row the slider shows.
                        endpointUri = CmsContract.getEndpointUri(4);

                        // Uses the same 'twitter' filter as onCreateView so twitterPosition
                        // addresses the same row.
                        c = cr.query(endpointUri, null, "type=?", new String[]{"twitter"}, null);
                        c.moveToPosition(twitterPosition);
                        // The post's "link" becomes the page to load and its text becomes the page
                        // title.
                        i.putExtra("url", c.getString(c.getColumnIndex("link")));
                        i.putExtra("title", c.getString(c.getColumnIndex("title")));
                        // The tweet text is read again but not used.
                        getActivity();
                        c.getString(c.getColumnIndex("title"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (c != null)
                            c.close();
                        // The intent already holds copies of the strings read from the cursor, so
                        // it can be started after the cursor is closed.
                        startActivity(i);


                    }

                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Receives the result of an async task: status 2 opens the PDF at CmsContract.tempPdfPath,
     * status 1 reports a network failure, and other values are ignored.
     */
    @Override
    public void onAsyncTaskComplete(int status) {
        if (status == 2) {

            try {
                File pdfFile = new File(CmsContract.tempPdfPath);
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack, so leaving it returns
                // straight to this screen.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                getActivity().startActivity(target);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (status == 1) {
            new CustomToast(getActivity(), "Network fail!").show();

        }

    }

    @Override
    public void onFailureJson(int tag, String message) {


    }

    @Override
    public void onSuccessJson(String result, String tag) {
        // Only the "102" tag is handled; replies with other tags are ignored.
        switch (tag) {

            case "102":
                try {
                    JSONObject object = new JSONObject(result);

                    String src = "";
                    // Reads the "files" array under "results"; a missing key throws JSONException,
                    // caught below, and no player is started.
                    JSONArray array = object.getJSONObject("results").getJSONArray("files");


                    // The second and third entries of "files" are used, so the array needs at
                    // least three entries or the get call throws.
                    String url_320 = array.getJSONObject(1).getString("src");
                    String url_428 = array.getJSONObject(2).getString("src");

                    // Phones get the second entry's source and tablets the third; for any other
                    // deviceType value src keeps its initial value.
                    if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("phone"))
                        src = url_320;
                    else if (getActivity().getString(R.string.deviceType).equalsIgnoreCase("tablet"))
                        src = url_428;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
                    // setDataAndType replaces the data set by the constructor and adds a video
                    // MIME type, so any installed video player can take the intent.
                    intent.setDataAndType(Uri.parse(src), "video/*");
                    getActivity().startActivity(intent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;

        }

    }
}
