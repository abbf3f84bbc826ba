/*
 * Static helpers for the baby app's screens. They cover category labels and colours, day and month
 * arithmetic for the baby's age text, circle-cropping and loading the saved icon, and the storage
 * permission flow. They also track the app version in SharedPreferences, open links, and show four
 * scrollable info dialogs. The permission flow uses request code 0 throughout:
 * checkStoragePermission or StoragePermissionListener sends it, and showPermissionResult expects
 * it. getAgeText is built on daysBetween. isVersionUnchanged and two dialog titles share
 * getVersionName. bindSocialLinks attaches listeners that all end in openUrl.
 */
package com.jalbemex.blgm.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalbemex.blgm.BabyPrefs;
import com.jalbemex.blgm.R;
import com.jalbemex.lnl.tools.UrlProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Tools {

    /**
     * Ascending month counts. Its multiples of 12 are the values setAgeLabel renders in years.
     */
    public static final int[] monthOptions = {2, 4, 6, 9, 12, 18, 24, 36, 48, 60};
    static final long[][] vibrationPatterns = {{0, 200, 200, 200},{0, 100, 200, 400}};

    /**
     * Categories 1 to 4 map to label strings. Any other value returns 0, which is never a valid
     * resource id, so callers must not pass it to getString.
     */
    public static int getCategoryResId(int category) {
        switch (category) {
            case 1:
                return R.string.cat_1;
            case 2:
                return R.string.cat_2;
            case 3:
                return R.string.cat_3;
            case 4:
                return R.string.cat_4;
            default:
                return 0;
        }
    }

    /**
     * Shifts each UTC instant by the default zone's offset at that instant, including daylight
     * saving, so integer division by 86,400,000 yields a local calendar-day number. The result
     * counts calendar days, not elapsed time. For example, 00:30 on the 6th against 23:30 on the
     * 5th gives 1. It is positive when one is the later day.
     */
    public static long daysBetween(long one, long two) {
        TimeZone tz = TimeZone.getDefault();

        long t1 = (one + tz.getOffset(one)) / (24 * 60 * 60 * 1000);
        long t2 = (two + tz.getOffset(two)) / (24 * 60 * 60 * 1000);
        return t1 - t2;
    }

    public static long daysBetween(Date one, Date two) {
        return daysBetween(one.getTime(), two.getTime());
    }

    /**
     * Returns a same-size ARGB_8888 copy with a transparent background and the picture visible
     * only inside a centred circle. The circle's radius is half the shorter side. If anything
     * throws, for example on a null pic, the input is returned unchanged.
     */
    public static Bitmap circleCrop(Context context, Bitmap pic) {
        try {
            Bitmap output = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, pic.getWidth(), pic.getHeight());
            float centerX = pic.getWidth() / 2.0f;
            float centerY = pic.getHeight() / 2.0f;
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so everything outside the circle keeps
            // alpha 0.
            canvas.drawARGB(0, 0, 0, 0);
            float radius = Math.min(centerX, centerY);
            canvas.drawCircle(centerX, centerY, radius, paint);
            // SRC_IN keeps source pixels only where the destination already has alpha. The picture
            // therefore shows only inside the circle drawn just before.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(pic, rect, rect, paint);
            pic = output;
        } catch (Exception e) {
            Log.e("Tools.getPic", e.getMessage());
            e.printStackTrace();
        }
        return pic;
    }

    /**
     * Returns the circle-cropped icon, or null when the file is missing or reading fails. A bitmap
     * that fails to decode also ends as null, because circleCrop gets null and returns it.
     */
    public static Bitmap loadBabyIcon(Context context, BabyPrefs bPrefs) {
        Bitmap bIcon = null;
        try {
            FileInputStream fs = context.openFileInput("babyIcon" + bPrefs.currentBaby + ".png");
            bIcon = BitmapFactory.decodeStream(fs);
            bIcon = circleCrop(context, bIcon);
            fs.close();
        } catch (Exception e) {
            Log.e("GMActivity", e.getMessage());
            e.printStackTrace();
        }
        return bIcon;
    }

    /**
     * Never returns null. An unknown package and a missing versionName both yield an empty string.
     */
    public static String getVersionName(PackageManager pManager, String pName) {

        String versionName = null;
        try {
            PackageInfo pInfo = pManager.getPackageInfo(pName, 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Tools.class.getName(), e.getLocalizedMessage(), e);
        }

        if (versionName == null)
            versionName = "";
        return versionName;
    }

    /**
     * Handles only request code 0. Only exactly one granted result counts as granted, so an empty
     * array from a cancelled request shows the not-granted message.
     */
    public static void showPermissionResult(int requestCode, int[] grantResults, View v) {

        if (requestCode == 0) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Snackbar.make(v, R.string.permission_granted, Snackbar.LENGTH_SHORT).show();
            } else {

                Snackbar.make(v, R.string.permission_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts only on API 23 and above, where storage permission is granted at runtime, and only when
     * it is still missing. If the system says a rationale is due, the request waits for the user
     * to tap OK on a Snackbar that stays until dismissed. Otherwise the system dialog is shown
     * directly.
     */
    public static void checkStoragePermission(Activity act, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !hasStoragePermission(act)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(act,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Snackbar.make(v, R.string.need_permission,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok,
                        new StoragePermissionListener(act)).show();
            } else {
                ActivityCompat.requestPermissions(act,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
            }
        }
    }

    /**
     * Writing the attributes back is what makes the window apply the new width. The value is in
     * pixels or a LayoutParams constant.
     */
    public static void setWindowWidth(Activity act, Window win, int width) {

        WindowManager.LayoutParams params = win.getAttributes();
        params.width = width;
        win.setAttributes(params);
    }

    /**
     * An i of -1 selects UrlProvider's default URL, and any other value goes to getUrl. Failures
     * such as no app to handle the intent are printed and ignored.
     */
    public static void openLink(Context context, int i) {

        try {
            if (i == -1)
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlProvider.getDefaultUrl())));
            else
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlProvider.getUrl(i))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adt is an age in months. 12 gives the one-year text, and 24, 36, 48 and 60 give a year
     * count, for example 36 / 12 = 3. Every other value, such as 18, is shown in months.
     */
    public static void setAgeLabel(Context context, TextView caption, Integer adt) {

        if (adt == 12)
            caption.setText(context.getString(R.string._d_one_year));
        else if (adt == 24 || adt == 36 || adt == 48 || adt == 60)
            caption.setText(String.format(context.getString(R.string._d_years), adt / 12));
        else
            caption.setText(String.format(context.getString(R.string._d_months), adt));
    }

    /**
     * Opening a URL never throws to the caller; a failure such as no browser is only printed.
     */
    public static void openUrl(Context context, String url) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view must contain all five ids, since a missing one makes findViewById return null.
     */
    public static void bindSocialLinks(View view, Activity activity) {

        view.findViewById(R.id.facebook).setOnClickListener(new FacebookLinkListener(activity));
        view.findViewById(R.id.googleplus).setOnClickListener(new GooglePlusLinkListener(activity));
        view.findViewById(R.id.twitter).setOnClickListener(new TwitterLinkListener(activity));
        view.findViewById(R.id.youtube).setOnClickListener(new YoutubeLinkListener(activity));
        view.findViewById(R.id.vimeo).setOnClickListener(new VimeoLinkListener(activity));
    }

    public static boolean hasStoragePermission(Activity act) {
        return ContextCompat.checkSelfPermission(act,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares the stored hLastVer with the current version name, ignoring case. On a mismatch it
     * saves the current name and returns false, so only the first call after the version changes
     * returns false. commit writes synchronously, so the next call sees the new value.
     */
    public static boolean isVersionUnchanged(Context context) {
        boolean returnValue = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();

        String lastVer = sp.getString("hLastVer", "");
        String currentVer = getVersionName(context.getPackageManager(), context.getPackageName());
        if (lastVer.equalsIgnoreCase(currentVer))
            returnValue = true;
        else {
            ed.putString("hLastVer", currentVer);
            ed.commit();
        }

        return returnValue;
    }

    /**
     * true means only that a regular file exists at the path. Loading happens later in
     * PictureLoadTask, which receives circle as "t"/"f" and size as decimal text.
     */
    public static boolean loadPicture(String picPath, ImageView iView, boolean circle, int size) {
        boolean fExists = false;

        if (!TextUtils.isEmpty(picPath)) {
            File f = new File(picPath);
            if (f.isFile()) {
                fExists = true;
                new PictureLoadTask(iView).execute(picPath, circle ? "t" : "f", size + "");
            }
        }
        return fExists;
    }

    /**
     * Fully opaque ARGB colours for categories 1 to 4. Any other value returns 0, a fully
     * transparent colour.
     */
    public static int getCategoryColor(int category) {
        switch (category) {
            case 1:
                return 0xff85d87d;
            case 2:
                return 0xffff89df;
            case 3:
                return 0xff47a6ff;
            case 4:
                return 0xffffc09a;
            default:
                return 0;
        }
    }

    /**
     * The deprecated Date getters give years since 1900 and zero-based months, which are flattened
     * into a single month count. One month is taken off when date's day of month is before
     * dobDate's, since that month is not complete. For example, dob on the 20th and date two
     * months later on the 15th gives 2 - 1 = 1. Time of day is ignored.
     */
    public static final int monthsBetween(Date date, Date dobDate) {
        int month1 = date.getYear() * 12 + date.getMonth();
        int month2 = dobDate.getYear() * 12 + dobDate.getMonth();
        if (Math.signum(date.getDate() - dobDate.getDate()) < 0)
            return month1 - month2 - 1;
        else return month1 - month2;
    }

    /**
     * Returns an empty string when there is no dob or the dob lies in the future. On the birth day
     * itself it returns the welcome text without the _old suffix. Otherwise the format depends on
     * ageType: 0 gives weeks and days, 1 gives days, 2 gives years, months and days. Any other
     * ageType yields only the _old text.
     */
    public static String getAgeText(Context c, BabyPrefs babyPrefs) {
        String age = "";
        if (babyPrefs.dob != null) {
            // Whole local calendar days from the dob to today.
            long days = Tools.daysBetween(new Date().getTime(), babyPrefs.dob.getTime());
            if (days >= 0) {
                if (days == 0)
                    age = c.getString(R.string.welcome_s);
                else {
                    if (babyPrefs.ageType == 0) {
                        // For example, 10 days gives 1 week and 3 days.
                        long week = days / 7;
                        long day = days - week * 7;
                        if (week == 1)
                            age = week + c.getString(R.string._week_);
                        else if (week > 1)
                            age = week + c.getString(R.string._weeks_);

                        // When no days are left over, the last two characters of the week part are
                        // cut off instead, so 14 days shows 2 weeks with that tail removed.
                        if (day == 1)
                            age += (day + c.getString(R.string._day));
                        else if (day > 1)
                            age += (day + c.getString(R.string._days));
                        else
                            age = age.substring(0, age.length() - 2);

                    } else if (babyPrefs.ageType == 1) {
                        // A plain day count, with the singular form for exactly one day.
                        if (days == 1)
                            age = days + c.getString(R.string._day);
                        else if (days > 1)
                            age = days + c.getString(R.string._days);
                    } else if (babyPrefs.ageType == 2) {
                        // dayDiff = today's day - dob day. Dob Jan 10 and now Mar 15 gives
                        // 15 - 10 = 5, so 2 months 5 days.
                        Calendar calDob = Calendar.getInstance();
                        calDob.setTime(babyPrefs.dob);
                        Calendar calNow = Calendar.getInstance();

                        int years = calNow.get(Calendar.YEAR) - calDob.get(Calendar.YEAR);
                        int months = calNow.get(Calendar.MONTH) - calDob.get(Calendar.MONTH);

                        // The month number minus one is normalised by the lenient calendar, so in
                        // January this is December of the previous year. In March of a non-leap
                        // year it is 28.
                        int maxDaysInPrevMonth = new GregorianCalendar(calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                        int currentDayOfMonth = calNow.get(Calendar.DAY_OF_MONTH);
                        int dobDayOfMonth = calDob.get(Calendar.DAY_OF_MONTH);
                        int dayDiff = currentDayOfMonth - dobDayOfMonth;

                        // Borrowing a month counts from the dob day in the previous month, or from
                        // its last day when that month is shorter.
                        if (dayDiff < 0) {
                            // With dob on the 20th and today the 5th of the month after February,
                            // dayDiff is 5 + max(28 - 20, 0) = 13. With dob on the 31st, dayDiff
                            // is 5 + 0 = 5.
                            months--;
                            dayDiff = currentDayOfMonth + Math.max(maxDaysInPrevMonth - dobDayOfMonth, 0);
                        }
                        // Borrows a year when the month difference is negative. Calendar months
                        // are zero-based, so a November dob and a February today give 1 - 10 = -9,
                        // which becomes 3 months with one fewer year.
                        if (months < 0) {
                            years--;
                            months = (12 + months);
                        }

                        if (years == 1)
                            age = years + c.getString(R.string._year_);
                        else if (years > 1)
                            age = years + c.getString(R.string._years_);

                        if (months == 1)
                            age += (months + c.getString(R.string._month_));
                        else if (months > 1)
                            age += (months + c.getString(R.string._months_));

                        // As with weeks, a zero day count cuts the last two characters off the
                        // text built so far.
                        if (dayDiff == 1)
                            age += (dayDiff + c.getString(R.string._day));
                        else if (dayDiff > 1)
                            age += (dayDiff + c.getString(R.string._days));
                        else
                            age = age.substring(0, age.length() - 2);
                    }
                    age += c.getString(R.string._old);
                }
                // This check also runs on the birth day, so the welcome text can carry the
                // premature note.
                if (babyPrefs.expDate != null && Tools.daysBetween(babyPrefs.dob.getTime(),
                        babyPrefs.expDate.getTime()) < 0) { // a birth date before the expected one is marked premature
                    age += " (" + c.getString(R.string.premature_) + ")";
                }
            }
        }

        return age;
    }

    /**
     * Returns false when the service is missing, when there is no active network, or when it is
     * not connected. Otherwise it returns the network's availability flag.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) return false;
        if (!networkInfo.isConnected()) return false;
        return networkInfo.isAvailable();
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a
        // front camera returns false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The four dialog methods share one layout: a ScrollView holding a padded TextView with
     * LinkMovementMethod so links in the text can be tapped. Close has a null listener and only
     * dismisses the dialog.
     */
    public static void showWhatIsNew(Context context) {

        ScrollView sv = new ScrollView(context);
        TextView notes = new TextView(context);
        notes.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        notes.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        // 16 density-independent pixels converted to pixels; a density of 2.0 gives 32.
        int p = (int) (16.0f * context.getResources().getDisplayMetrics().density);
        notes.setPadding(p, p, p, p);
        sv.addView(notes);
        notes.setText(context.getString(R.string.whatisnew));
        notes.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.title_whatisnew) + " (" +
                        getVersionName(context.getPackageManager(), context.getPackageName()) + ")")
                .setView(sv)
                .setNegativeButton(R.string.close, null);
        alert.create().show();
    }

    /**
     * Same dialog layout as showWhatIsNew, with a fixed title and no version.
     */
    public static void showDontPanic(Context context) {

        ScrollView sv = new ScrollView(context);
        TextView notes = new TextView(context);
        notes.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        notes.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int p = (int) (16.0f * context.getResources().getDisplayMetrics().density);
        notes.setPadding(p, p, p, p);
        sv.addView(notes);
        notes.setText(context.getString(R.string.dont_panic_body));
        notes.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dont_panic))
                .setView(sv)
                .setNegativeButton(R.string.close, null);
        alert.create().show();
    }

    public static void showCookiePolicy(Context context) {

        ScrollView sv = new ScrollView(context);
        TextView legal = new TextView(context);
        legal.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        legal.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int p = (int) (16.0f * context.getResources().getDisplayMetrics().density);
        legal.setPadding(p, p, p, p);
        sv.addView(legal);
        SpannableStringBuilder termsText = new SpannableStringBuilder();
        // toString drops any styling in the resource. Html.fromHtml then turns the markup into
        // spans, so formatting and links in the policy text render.
        termsText.append(Html.fromHtml(context.getText(R.string.cook_pol).toString()));
        legal.setText(termsText);
        legal.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(R.string.title_cook_pol)
                .setView(sv)
                .setNegativeButton(R.string.close, null);
        alert.create().show();
    }

    /**
     * Same dialog layout as showWhatIsNew, titled with the thanks heading and the current version
     * name.
     */
    public static void showThanks(Context context) {

        ScrollView sv = new ScrollView(context);
        TextView notes = new TextView(context);
        notes.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        notes.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int p = (int) (16.0f * context.getResources().getDisplayMetrics().density);
        notes.setPadding(p, p, p, p);
        sv.addView(notes);
        notes.setText(context.getString(R.string.thanks));
        notes.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.about_thanks) + " (" +
                        getVersionName(context.getPackageManager(), context.getPackageName()) + ")")
                .setView(sv)
                .setNegativeButton(R.string.close, null);
        alert.create().show();
    }
}
