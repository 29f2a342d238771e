/*
 * Static helpers whose only shared state is the cached display density used by dpToPx. They cover
 * color and elevation math for Material shape drawables, theme attribute lookups built on
 * resolveThemeValue, JSON element reading, analytics logging for received push notifications, a
 * named single-thread executor drained by a shutdown hook, and UTC calendars built through
 * copyUtcCalendar. In-progress downloads are kept as one comma-joined string under the
 * "currentDownloads" key of the "Download" preferences. getCurrentDownloads reads that string,
 * getDownloadIds parses ids out of it and removeCurrentDownload rewrites it. Download keys and
 * file names share the same message type remap, 22 to 2 and 24 to 1.
 */
package app.messaging.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.platforminfo.KotlinDetector;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

public final class AppUtils {
    /**
     * Cached display density; 0 means not read yet, so the first dpToPx call fills it from its
     * context and every later call reuses that value.
     */
    public static float density;

    public static int blendArgb(int color1, int color2, float ratio) {
        // Scales color2's alpha by ratio, then composites the result over color1. Example: color2
        // at alpha 255 with ratio 0.5 gets alpha 128 (Math.round of 127.5), so roughly half of
        // color2 shows over color1. Ratio 0 makes the overlay fully transparent and leaves color1.
        int alpha = ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * ratio));
        return ColorUtils.compositeColors(alpha, color1);
    }

    public static void setInterpolation(View view, float value) {
        Drawable drawable = view.getBackground();
        // Any other background type, or no background, makes this a no-op; value becomes the
        // drawable's elevation as is.
        if (drawable instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable materialDrawable = (MaterialShapeDrawable) drawable;
            // The drawable updates its z only when the elevation actually changes, so repeated
            // calls with the same value skip it.
            materialDrawable.setElevation(value);
        }
    }

    public static void updateParentElevation(View view, MaterialShapeDrawable drawable) {
        boolean validParent = false;
        // Nothing happens unless the drawable has an elevation overlay that the theme enables.
        if (drawable.isElevationOverlayEnabled()) {
            validParent = true;
        }

        if (validParent) {
            float total = 0.0f;

            // Walks up the hierarchy adding each ancestor's elevation, and stops at the first
            // parent that is not a View, such as the view root. Example: parents at 2 and 4 give a
            // total of 6.
            for(ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                View parentView = (View)parent;
                total += ViewCompat.getElevation(parentView);
            }

            // As in setInterpolation, the z update is skipped when the sum is unchanged.
            drawable.setParentAbsoluteElevation(total);
        }
    }

    public static void logNotificationEvent(String eventName, Intent intent) {
        // Copies the known notification extras into the bundle sent to analytics. The first two
        // are kept whenever present, even if empty, while label and channel are kept only when
        // non-empty.
        Bundle bundle = new Bundle();
        String str1 = intent.getStringExtra("google.c.a.c_id");
        if (str1 != null) {
            bundle.putString("_nmid", str1);
        }

        str1 = intent.getStringExtra("google.c.a.c_l");
        if (str1 != null) {
            bundle.putString("_nmn", str1);
        }

        str1 = intent.getStringExtra("google.c.a.m_l");
        if (!TextUtils.isEmpty(str1)) {
            bundle.putString("label", str1);
        }

        str1 = intent.getStringExtra("google.c.a.m_c");
        if (!TextUtils.isEmpty(str1)) {
            bundle.putString("message_channel", str1);
        }

        String str2 = intent.getStringExtra("from");
        // The sender goes into "_nt" only when it starts with "/topics/"; any other sender, or
        // none, is left out of the bundle.
        if (str2 != null && str2.startsWith("/topics/")) {
        } else {
            str2 = null;
        }

        if (str2 != null) {
            bundle.putString("_nt", str2);
        }

        // Both numeric extras arrive as strings. One that does not parse as an int is logged and
        // skipped, and the event is still sent without it.
        if (intent.hasExtra("google.c.a.ts")) {
            try {
                int timestampMillis = Integer.parseInt(intent.getStringExtra("google.c.a.ts"));
                bundle.putInt("_nmt", timestampMillis);
            } catch (NumberFormatException err) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", err);
            }
        }

        if (intent.hasExtra("google.c.a.udt")) {
            try {
                int usesClientTime = Integer.parseInt(intent.getStringExtra("google.c.a.udt"));
                bundle.putInt("_ndt", usesClientTime);
            } catch (NumberFormatException err) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", err);
            }
        }

        if (Log.isLoggable("FirebaseMessaging", 3)) {
            str2 = String.valueOf(bundle);
            int dataLength = eventName.length();
            // 22 is the length of the two fixed labels, "Sending event=" (14) and " params=" (8),
            // so the builder is presized to the whole message.
            int finalLength = 22 + dataLength + str2.length();
            Log.d("FirebaseMessaging", new StringBuilder(finalLength).append("Sending event=").append(eventName).append(" params=").append(str2).toString());
        }

        // Uses the default FirebaseApp. When it has no AnalyticsConnector, the event is not sent
        // and only a warning is written.
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        AnalyticsConnector firebaseAnalytics = firebaseApp.get(AnalyticsConnector.class);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("fcm", eventName, bundle);
        } else {
            Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
        }
    }

    public static ExecutorService createBackgroundExecutor(String appId) {
        // Shared by the factory, so threads are named appId followed by 1, 2 and so on. A
        // single-thread executor creates another thread only if its current one dies.
        AtomicLong counter = new AtomicLong(1L);
        ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                thread.setName(appId + counter.getAndIncrement());
                return thread;
            }
        });
        TimeUnit timeunit = TimeUnit.SECONDS;
        // Each call registers its own hook, named after appId, that drains this executor when the
        // runtime shuts down. shutdown() first stops new tasks from being accepted.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                executor.shutdown();
                try {
                    // waits up to 2 s for queued work, then stops what is left
                    if (!executor.awaitTermination(2L, timeunit)) {
                        executor.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    executor.shutdownNow();
                }
            }
        }, "Crashlytics Shutdown Hook for " + appId));
        return executor;
    }


    public static Component<?> createComponent(String name, String version) {
        return LibraryVersionComponent.create(name, version);
    }

    /**
     * Only 1 selects the cut corner; 0 and every other value fall back to the rounded one.
     */
    public static CornerTreatment createStrategy(int elevationStrategy) {
        CornerTreatment strategy;
        if (elevationStrategy != 0 && elevationStrategy == 1) {
            strategy = new CutCornerTreatment();
        } else {
            strategy = new RoundedCornerTreatment();
        }

        return strategy;
    }

    public static int getViewThemeAttr(View view, int themeAttr) {
        // Resolves against the view's own context. If the theme lacks the attribute, the error
        // names the view's canonical class name.
        return requireThemeInt(view.getContext(), themeAttr, view.getClass().getCanonicalName());
    }

    /**
     * A resource id of 0 means the entry holds no reference. In that case, or when the lookup
     * returns null, attributes.getColorStateList(index) supplies the list.
     */
    public static ColorStateList getThemeColorStateList(Context context, TintTypedArray attributes, int index) {
        if (attributes.getWrappedTypeArray().hasValue(index)) {
            int attr = attributes.getWrappedTypeArray().getResourceId(index, 0);
            if (attr != 0) {
                ColorStateList dynamicColorList = AppCompatResources.getColorStateList(context, attr);
                if (dynamicColorList != null) {
                    return dynamicColorList;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    public static float lerp(float startEnd, float endEnd, float progress) {
        // Weighted sum of the two ends: progress 0 gives startEnd and 1 gives endEnd. From 10 to
        // 20 at 0.25 it gives 0.25*20 + 0.75*10 = 12.5. Values outside 0..1 extrapolate.
        return progress * endEnd + (1.0F - progress) * startEnd;
    }

    public static int classifyHttpStatus(int code) {
        byte result;
        // 2xx and 4xx codes give 0; 3xx and every other code, including 1xx, 5xx and negatives,
        // give 1. Example: 404 gives 0 and 503 gives 1.
        if (code >= 200 && code <= 299) {
            result = 0;
        } else if (code >= 300 && code <= 399) {
            result = 1;
        } else if (code >= 400 && code <= 499) {
            result = 0;
        } else {
            result = 1;
        }

        return result;
    }

    public static JsonElement readJsonElement(JsonReader reader) {
        boolean isEmpty = true;

        // isEmpty is cleared only after peek() returns. An EOF from peek() therefore yields
        // JsonNull, while an EOF inside the element is rethrown as JsonSyntaxException.
        JsonElement element;
        try {
            reader.peek();
            isEmpty = false;
            element = TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // an empty document reads as a null element
            if (isEmpty) {
                element = JsonNull.INSTANCE;
                return element;
            }

            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

        return element;
    }

    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        PorterDuff.Mode result;
        // Only 3, 5, 9, 14, 15 and 16 pick a fixed mode. Every other value, including the listed 4
        // and 6 to 8, returns defaultMode. Example: 5 gives SRC_IN and 10 gives defaultMode.
        switch(value) {
            case 3:
                result = PorterDuff.Mode.SRC_OVER;
                break;
            case 4:
            case 6:
            case 7:
            case 8:
            default:
                result = defaultMode;
                break;
            case 5:
                result = PorterDuff.Mode.SRC_IN;
                break;
            case 9:
                result = PorterDuff.Mode.SRC_ATOP;
                break;
            case 14:
                result = PorterDuff.Mode.MULTIPLY;
                break;
            case 15:
                result = PorterDuff.Mode.SCREEN;
                break;
            case 16:
                result = PorterDuff.Mode.ADD;
        }

        return result;
    }

    public static void playTogetherWithMaxDuration(AnimatorSet set, List<Animator> sequentialAnims) {
        // Makes the set last until the latest end time among the animators, where end time is
        // start delay plus duration. Example: 100+200 and 0+250 give 300, so a 300 ms animator
        // that changes nothing is put first in the list.
        long totalDuration = 0L;
        int index = 0;

        for(int count = sequentialAnims.size(); index < count; ++index) {
            Animator animator = sequentialAnims.get(index);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }

        Animator timingAnimator = ValueAnimator.ofInt(0, 0);
        timingAnimator.setDuration(totalDuration);
        // Mutates the caller's list, which must support add at index 0.
        sequentialAnims.add(0, timingAnimator);
        set.playTogether(sequentialAnims);
    }

    public static void removeCurrentDownload(Context context, String downloadId) {
        String downloads = getCurrentDownloads(context);
        if (downloads != null) {
            SharedPreferences.Editor editor;
            // With several entries, the list is rebuilt without any entry equal to downloadId, so
            // duplicates go too: "a,b,a" minus "a" leaves "b". If nothing remains the value is
            // null, and putString with null removes the key.
            if (downloads.contains(",")) {
                String[] parts = downloads.split(",");
                int count = parts.length;
                downloads = null;

                for(int index = 0; index < count; ++index) {
                    if (!parts[index].equals(downloadId)) {
                        if (downloads == null) {
                            downloads = parts[index];
                        } else {
                            downloads = downloads + "," + parts[index];
                        }
                    }
                }

                editor = context.getSharedPreferences("Download", Context.MODE_PRIVATE).edit().putString("currentDownloads", downloads);
            } else {
                // A single stored entry is removed only on an exact match; otherwise an empty edit
                // is committed.
                editor = context.getSharedPreferences("Download", Context.MODE_PRIVATE).edit();
                if (downloads.equals(downloadId)) {
                    editor.remove("currentDownloads");
                }
            }

            // commit() writes synchronously on the calling thread.
            editor.commit();
        }

    }

    public static TypedValue resolveThemeValue(Context context, int themeAttr) {
        TypedValue value = new TypedValue();
        TypedValue result = null;
        // The true flag follows references to their final value. An undefined attribute gives null
        // rather than an empty TypedValue, and the lookups below test for that null.
        if (context.getTheme().resolveAttribute(themeAttr, value, true)) {
            result = value;
        }

        return result;
    }

    public static boolean getThemeBoolean(Context context, int themeAttr, boolean defaultValue) {
        TypedValue value = resolveThemeValue(context, themeAttr);
        boolean result = defaultValue;
        if (value != null) {
            boolean flag;
            // Only a value whose type code is 18 is read as a flag, true when its data is nonzero.
            // A defined attribute of any other type falls back to defaultValue, just like an
            // undefined one.
            if (value.type == 18) {
                if (value.data != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                flag = defaultValue;
            }

            result = flag;
        }

        return result;
    }

    public static int requireThemeInt(Context context, int themeAttr, String caller) {
        // Returns the raw data word whatever the value's type. An undefined attribute throws
        // instead, naming the caller and the attribute's resource name.
        TypedValue value = resolveThemeValue(context, themeAttr);
        if (value != null) {
            return value.data;
        } else {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", caller, context.getResources().getResourceName(themeAttr)));
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Off the main thread the runnable is posted and runs later; on it, the runnable runs
        // immediately, before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            (new Handler(Looper.getMainLooper())).post(runnable);
        } else {
            runnable.run();
        }

    }


    public static void setListViewHeightBasedOnChildren(ListView listView, int itemHeight) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // Each item is built through the adapter with no recycled view and measured
            // unconstrained, then its height plus itemHeight is added. Example: three items of 50
            // px, itemHeight 10 and divider 1 give 3*60 + 2*1 = 182.
            int allItemsHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            int i = 0;

            for(int len = listAdapter.getCount(); i < len; ++i) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                allItemsHeight += listItem.getMeasuredHeight() + itemHeight; // Dynamic add items height
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int divHeight = listView.getDividerHeight();
            // Dividers sit only between items, hence count minus one, clamped at 0 so an empty
            // adapter adds nothing.
            params.height = allItemsHeight + divHeight * Math.max(0, listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    public static boolean isEventMessage(Intent intent) {
        boolean result;
        // Direct-boot deliveries never count. Otherwise the extra must be exactly the string "1",
        // so a missing extra or "true" gives false.
        if ("com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) {
            result = false;
        } else {
            result = "1".equals(intent.getStringExtra("google.c.a.e"));
        }

        return result;
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList srcImageId, PorterDuff.Mode mode) {
        PorterDuffColorFilter filter;
        // Either argument null yields no filter. The color is picked for the drawable's current
        // state, with 0, fully transparent, when no state matches.
        if (srcImageId != null && mode != null) {
            int color = srcImageId.getColorForState(drawable.getState(), 0);
            filter = new PorterDuffColorFilter(color, mode);
        } else {
            filter = null;
        }

        return filter;
    }

    public static void checkArgument(boolean expression) {
        // Throws with no message, so the stack trace is the only sign of which check failed.
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static Animator createRevealAnimator(CircularRevealWidget revealWidget, float centerX, float centerY, float endRadius) {
        ObjectAnimator revealInfoAnimator = ObjectAnimator.ofObject(revealWidget, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});
        // The current RevealInfo supplies the start radius of the framework reveal, so it must be
        // set before this call. Both animators run together toward the same center and endRadius;
        // the center is truncated to int for the framework call.
        CircularRevealWidget.RevealInfo revealInfo = revealWidget.getRevealInfo();
        if (revealInfo != null) {
            float startRadius = revealInfo.radius;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) revealWidget, (int)centerX, (int)centerY, startRadius, endRadius);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{revealInfoAnimator, circularReveal});
            return set;
        } else {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
    }

    public static void deleteFavoriteImage(String name, Context context) {
        File dir = context.getDir("FavoriteImages", 0);
        // getDir creates the private directory if it is missing. The file is named name plus
        // ".jpg", and a missing file is simply skipped.
        File file = new File(dir.getAbsolutePath(), name + ".jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    public static String getKotlinVersion() {
        return KotlinDetector.detectVersion();
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // hypot avoids overflow in the squared terms; (0,0) to (3,4) gives 5.
        return (float)Math.hypot(x2 - x1, y2 - y1);
    }

    public static int dpToPx(float dp, Context context) {
        // The first call fixes density for the rest of the process, even if a later caller's
        // context differs. The cast truncates: 10 dp at density 2.625 gives 26 px, not 26.25.
        if (density == 0.0F) {
            density = context.getResources().getDisplayMetrics().density;
        }

        return (int)(dp * density);
    }

    public static float dipToPixels(Context context, int dipValue) {
        // Reads metrics on every call and keeps the fraction, unlike dpToPx: 10 dp at density
        // 2.625 gives 26.25.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dipValue, metrics);
    }

    public static boolean equalsNullable(@Nullable Object first, @Nullable Object second) {
        boolean equal;
        // Equal when both are the same reference, both null included. Otherwise first must be
        // non-null and equal to second, so null against a non-null value gives false either way
        // round.
        if (first != second && (first == null || !first.equals(second))) {
            equal = false;
        } else {
            equal = true;
        }

        return equal;
    }

    public static int getThemeIntOrDefault(Context context, int themeAttr, int defaultValue) {
        // Like requireThemeInt, but an undefined attribute yields defaultValue instead of
        // throwing.
        TypedValue value = resolveThemeValue(context, themeAttr);
        int result = defaultValue;
        if (value != null) {
            result = value.data;
        }

        return result;
    }

    public static ColorStateList getColorStateListFromArray(Context context, TypedArray a, int index) {
        // Same lookup as getThemeColorStateList on a plain TypedArray. A referenced resource loads
        // through AppCompatResources; no reference or a null result falls back to the array's own
        // getColorStateList.
        if (a.hasValue(index)) {
            int attr = a.getResourceId(index, 0);
            if (attr != 0) {
                ColorStateList colorList = AppCompatResources.getColorStateList(context, attr);
                if (colorList != null) {
                    return colorList;
                }
            }
        }

        return a.getColorStateList(index);
    }

    public static Calendar toUtcCalendar(Calendar calendar) {
        // The instant is first re-read in UTC, so the date taken is the UTC date, which near
        // midnight can differ from the date in the input's zone. The three-argument set fills
        // year, month and day on a cleared calendar, leaving the time at midnight UTC.
        Calendar utcCalendar = copyUtcCalendar(calendar);
        Calendar result = newUtcCalendar();
        result.set(utcCalendar.get(1), utcCalendar.get(2), utcCalendar.get(5));
        return result;
    }

    public static  String getCurrentDownloads(Context context) {
        // Null when nothing is stored; entries share one comma-separated string.
        String downloads = context.getSharedPreferences("Download", Context.MODE_PRIVATE).getString("currentDownloads", null);
        return downloads;
    }

    public static String buildDownloadKey(int messageType, long parentId, long childId) {
        // 22 becomes 2 and 24 becomes 1; any other type is kept as is. Example: (22, 7, 9) gives
        // "2_7_9".
        if (messageType != 22) {
            if (messageType == 24) {
                messageType = 1;
            }
        } else {
            messageType = 2;
        }

        return messageType + "_" + parentId + "_" + childId;
    }

    public static ArrayList<Long> getDownloadIds(Context context, String completeFileName) {
        String downladIds = getCurrentDownloads(context);
        ArrayList<Long> ids = null;
        // Null when nothing is stored, otherwise a list that may be empty. Each entry is matched
        // by substring, and its third underscore-separated field is parsed as the id. Example:
        // "2_7_9,1_5_3" with "2_7" gives [9]. An entry with fewer than three fields or a
        // non-numeric third field throws.
        if (downladIds != null) {
            ids = new ArrayList<Long>();
            String entry;
            if (downladIds.contains(",")) {
                String[] entries = downladIds.split(",");
                int count = entries.length;

                for(int index = 0; index < count; ++index) {
                    entry = entries[index];
                    if (entry.contains(completeFileName)) {
                        ids.add(Long.parseLong(entry.split("_")[2]));
                    }
                }
            } else if (downladIds.contains(completeFileName)) {
                entry = downladIds.split("_")[2];
                ids.add(Long.parseLong(entry));
            }
        }

        return ids;
    }

    public static Drawable getDrawableFromArray(Context context, TypedArray a, int index) {
        // Drawable counterpart of getColorStateListFromArray, with the same fallback to the
        // array's own value.
        if (a.hasValue(index)) {
            int attr = a.getResourceId(index, 0);
            if (attr != 0) {
                Drawable dynamicDrawable = AppCompatResources.getDrawable(context, attr);
                if (dynamicDrawable != null) {
                    return dynamicDrawable;
                }
            }
        }

        return a.getDrawable(index);
    }

    public static  String buildFileName(int messageType, long parentId, int fileExt) {
        // Same type remap as buildDownloadKey.
        if (messageType != 22) {
            if (messageType == 24) {
                messageType = 1;
            }
        } else {
            messageType = 2;
        }

        StringBuilder builder;
        String extension;
        // fileExt 0, 1 and 2 append ".jpg", ".mp4" and ".mp3" to messageType_parentId; any other
        // value returns null. Example: (24, 7, 1) gives "1_7.mp4".
        switch(fileExt) {
            case 0:
                builder = new StringBuilder();
                builder.append(messageType).append("_").append(parentId);
                extension = ".jpg";
                break;
            case 1:
                builder = new StringBuilder();
                builder.append(messageType).append("_").append(parentId);
                extension = ".mp4";
                break;
            case 2:
                builder = new StringBuilder();
                builder.append(messageType).append("_").append(parentId);
                extension = ".mp3";
                break;
            default:
                return null;
        }

        return builder.append(extension).toString();
    }

    public static String remoteInvocationMessage(Exception exception) {
        String message = "A remote-invocation error occurs on the connection: " + exception.toString();
        return message;
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static Calendar currentUtcCalendar() {
        // Today's date, taken in UTC, at midnight UTC.
        Calendar calendar = toUtcCalendar(Calendar.getInstance());
        return calendar;
    }

    public static Calendar newUtcCalendar() {
        // A cleared UTC calendar, with every field unset, standing at the epoch.
        Calendar calendar = copyUtcCalendar(null);
        return calendar;
    }

    public static Calendar copyUtcCalendar(Calendar calendarToCopy) {
        Calendar calendar = Calendar.getInstance(utcTimeZone());
        // null gives a cleared calendar; otherwise the same instant, with its fields recomputed in
        // UTC.
        if (calendarToCopy == null) {
            calendar.clear();
        } else {
            calendar.setTimeInMillis(calendarToCopy.getTimeInMillis());
        }

        return calendar;
    }
}
