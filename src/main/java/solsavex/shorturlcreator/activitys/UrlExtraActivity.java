/*
 * Shows the details of one shortened link passed in through intent extras, and lets the user open
 * it, copy it, toggle it as a favorite, share it as text, or view its QR code and share that as an
 * image. onCreate reads the extras and may record the link in history. It sets the favorite icon
 * from the database and renders the QR bitmap. Once storage access is granted, it writes that
 * bitmap to temp.png in an app-named folder on external storage. Every share builds an ACTION_SEND
 * intent, optionally narrowed to one package through the installedPkgStr field that each click
 * handler sets just before sharing. An interstitial ad is requested at creation and shown on back
 * navigation.
 */
package solsavex.shorturlcreator.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import solsavex.shorturlcreator.R;
import solsavex.shorturlcreator.dbsql.DbUrl;
import solsavex.shorturlcreator.utils.Utils;

public class UrlExtraActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView txtTitle, txtLongUrl, txtShortUrl, txtTimeAndDate, txtOpen, txtCopy, txtQrCode, txtWhatsapp, txtFb, txtMore;
    ImageButton addFavorite;
    DbUrl myDatabase;
    /**
     * Mirrors the database favorite flag for longUrl, so the favorite button toggles on this
     * cached value instead of querying again.
     */
    boolean isFav;
    String longUrl, shortUrl, dateAndTime, title;
    /**
     * Built once in onCreate from shortUrl; createDir writes it to disk and the QR dialog displays
     * it.
     */
    Bitmap qrBitmap;
    /**
     * Package the next share intent is limited to; null or an empty string leaves the target open
     * to any matching app.
     */
    String installedPkgStr;
    /**
     * Folder holding temp.png, assigned only in createDir, so it stays null until a storage
     * permission is held.
     */
    File directory;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's storage
     * request.
     */
    final int PER_STORAGE = 111;
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_extra);

        // Loading starts at creation so the ad has time to arrive before the user navigates back.
        loadFullAd();
        // Must run after setContentView, or every lookup returns null.
        findViews();

        myDatabase = new DbUrl(UrlExtraActivity.this);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        longUrl = intent.getStringExtra("longUrl");
        shortUrl = intent.getStringExtra("shortUrl");
        dateAndTime = intent.getStringExtra("dateAndTIme");

        // A missing isNew extra defaults to false, and then nothing is written to history.
        if (intent.getBooleanExtra("isNew", false))
            myDatabase.setHistory(title, longUrl, shortUrl, dateAndTime, 0, 1);

        // Favorite state is keyed by longUrl, not shortUrl, both here and in the toggle in
        // onClick.
        if (myDatabase.isFav(longUrl)) {
            isFav = true;
            addFavorite.setImageResource(R.drawable.ic_fav_yes);
        } else {
            isFav = false;
            addFavorite.setImageResource(R.drawable.ic_fav_no);
        }

        txtTitle.setText(title);
        txtLongUrl.setText(longUrl);
        txtShortUrl.setText(shortUrl);
        txtTimeAndDate.setText(dateAndTime);

        // Built before the permission branch because createDir compresses qrBitmap into the file.
        qrBitmap = getQRCodeBitmap(shortUrl);

        //Permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Holding either storage permission is treated as enough to write the file now;
            // otherwise it is written later from onRequestPermissionsResult.
            createDir();
        } else {
            // The answer arrives asynchronously in onRequestPermissionsResult under PER_STORAGE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PER_STORAGE);
        }
    }

    void findViews() {
        //ToolBar
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(R.string.activity_url_extra);
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar; the up arrow then reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtTitle = findViewById(R.id.txtTitle);
        txtLongUrl = findViewById(R.id.txtLongUrl);
        txtShortUrl = findViewById(R.id.txtShortUrl);
        txtTimeAndDate = findViewById(R.id.txtTimeAndDate);

        addFavorite = findViewById(R.id.btnFavorite);
        // Every clickable view shares this activity as its listener and is told apart by id in
        // onClick.
        addFavorite.setOnClickListener(this);

        txtOpen = findViewById(R.id.txtOpenUrl);
        txtCopy = findViewById(R.id.btnCopy);
        txtQrCode = findViewById(R.id.btnQrCode);
        txtWhatsapp = findViewById(R.id.btnWhatsapp);
        txtFb = findViewById(R.id.btnFB);
        txtMore = findViewById(R.id.btnMore);

        txtOpen.setOnClickListener(this);
        txtCopy.setOnClickListener(this);
        txtQrCode.setOnClickListener(this);
        txtWhatsapp.setOnClickListener(this);
        txtFb.setOnClickListener(this);
        txtMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtOpenUrl:
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(shortUrl));
                startActivity(viewIntent);
                break;

            case R.id.btnMore:
                // The empty string clears a package left over from an earlier share, so the system
                // offers every app that accepts text.
                installedPkgStr = "";
                shareShortLink();
                break;

            case R.id.btnFB:
                // Gives the first installed package of the two, or null if neither is installed;
                // with null the share is not narrowed.
                installedPkgStr = getInstalledPkgName(new String[]{"com.facebook.katana", "com.facebook.lite"});
                shareShortLink();
                break;

            case R.id.btnWhatsapp:
                installedPkgStr = getInstalledPkgName(new String[]{"com.whatsapp", "com.whatsapp.w4b"});
                shareShortLink();
                break;

            case R.id.btnQrCode:
                dialogQRCode(qrBitmap);
                break;

            case R.id.btnCopy:

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The label only describes the clip; the copied content is shortUrl.
                ClipData clip = ClipData.newPlainText("label", shortUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(UrlExtraActivity.this, "Copied Url: " + shortUrl, Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnFavorite:
                // The database flag, the icon and isFav are flipped together so the three stay in
                // step.
                if (isFav) {
                    myDatabase.setFavorite(longUrl, 0);
                    addFavorite.setImageResource(R.drawable.ic_fav_no);
                    isFav = false;
                } else {
                    myDatabase.setFavorite(longUrl, 1);
                    addFavorite.setImageResource(R.drawable.ic_fav_yes);
                    isFav = true;
                }
                break;
        }
    }

    void dialogQRCode(Bitmap qrCode) {
        Dialog dialog = new Dialog(this);
        // Inflated with no parent; its size is applied below through the layout params passed to
        // setContentView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_code, null);

        ImageView imgQrCode = dialogView.findViewById(R.id.imgQrCode);
        imgQrCode.setImageBitmap(qrCode);
        dialogView.findViewById(R.id.btnWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permission is checked again at click time because the user may have refused it
                // in onCreate, and the file only exists once createDir has run.
                if (ActivityCompat.checkSelfPermission(UrlExtraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(UrlExtraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    installedPkgStr = getInstalledPkgName(new String[]{"com.whatsapp", "com.whatsapp.w4b"});
                    // Same path that createDir writes, built from the directory field.
                    shareQrCode(directory + "/temp.png");

                } else
                    Utils.alertDialog(UrlExtraActivity.this, "PERMISSION DENIED", "Please grant storage permission from app settings.");
            }
        });
        dialogView.findViewById(R.id.btnFB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(UrlExtraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(UrlExtraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    installedPkgStr = getInstalledPkgName(new String[]{"com.facebook.katana", "com.facebook.lite"});
                    shareQrCode(directory + "/temp.png");

                } else
                    Utils.alertDialog(UrlExtraActivity.this, "PERMISSION DENIED", "Please grant storage permission from app settings.");

            }
        });
        dialogView.findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ActivityCompat.checkSelfPermission(UrlExtraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(UrlExtraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    installedPkgStr = "";
                    shareQrCode(directory + "/temp.png");

                } else
                    Utils.alertDialog(UrlExtraActivity.this, "PERMISSION DENIED", "Please grant storage permission from app settings.");

            }
        });

        //Set dialog display
        int dialogWidth = Utils.getScreenWidth() / 4;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white);
        // The dialog is three quarters of the screen width wide and as tall as the screen width; a
        // 1080 px wide screen gives 270 per quarter, so 810 by 1080.
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(dialogWidth * 3, dialogWidth * 4));
        dialog.show();
    }

    Bitmap getQRCodeBitmap(String input) {
        int width = Utils.getScreenWidth();
        int height = Utils.getScreenHeight();
        // The side is three quarters of the shorter screen edge: 1080 by 2340 gives 1080 * 3 / 4 =
        // 810.
        int smallerDimension = width > height ? height * 3 / 4 : width * 3 / 4;

        Bitmap bitmap = null;

        QRGEncoder qrgEncoder = new QRGEncoder(input, null, "TEXT_TYPE", smallerDimension);
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
        } catch (WriterException e) {
            // On an encoding failure a toast is shown and null is returned.
            Toast.makeText(this, "Opps.. Something went wrong.", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    void shareQrCode(String path) {
        Uri imgUri = null;
        try {
            // The authority must match a FileProvider declared in the manifest; if lookup throws,
            // the trace is printed, imgUri stays null and the intent is still sent.
            imgUri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()),
                    "androidmads.library.qrgenearator.provider", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The image share text starts with the title, whereas the link share starts with shortUrl.
        String shareText = title + "\n\nDownload: " + getResources().getString(R.string.app_name) + " android app " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Narrowing happens before startActivity; if the named package has no matching activity,
        // the ActivityNotFoundException is caught below and a toast is shown.
        if (installedPkgStr != null && !installedPkgStr.equals(""))
            intent.setPackage(installedPkgStr);

        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        // This second setType replaces text/plain, so the intent goes out as image/png carrying
        // both the text and the stream.
        intent.setType("image/png");
        // Lets the receiving app read the content URI produced by the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Ops... Something went wrong.", Toast.LENGTH_SHORT).show();
        }

    }

    void shareShortLink() {

        String shareText = shortUrl + "\n\nDownload: " + getResources().getString(R.string.app_name) + "  android app " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Same narrowing rule as in shareQrCode; null and empty both leave the choice to the
        // system.
        if (installedPkgStr != null && !installedPkgStr.equals(""))
            intent.setPackage(installedPkgStr);

        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Ops... Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    void createDir() {
        // Folder named after the app name string, under the external storage root; the result of
        // mkdirs is not checked.
        directory = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!directory.exists())
            directory.mkdirs();

        try {
            // Each call overwrites temp.png with the current qrBitmap as a PNG at quality 100.
            FileOutputStream out = new FileOutputStream(directory + "/temp.png");
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //function with loop through all string to check package installed or not
    private String getInstalledPkgName(String[] pkgName) {
        PackageManager pkgManager = getPackageManager();

        String appPkgName = null;

        // Array order sets preference: the first installed name wins, and if none is installed the
        // result stays null.
        for (String name : pkgName) {
            try {
                // Only whether the lookup succeeds matters; a missing package throws
                // NameNotFoundException and the loop tries the next name.
                appPkgName = pkgManager.getPackageInfo(name, PackageManager.GET_ACTIVITIES).packageName;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        return appPkgName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the order the
        // permissions were requested.
        if (requestCode == PER_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createDir();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad, if loaded, is shown after super.onBackPressed has started finishing this
        // activity.
        super.onBackPressed();

        showFullAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it also triggers the ad.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    void loadFullAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource, and the callback fires later,
        // asynchronously.
        InterstitialAd.load(this, getString(R.string.mob_inst_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    void showFullAd() {
        // If the ad has not loaded yet or failed, back navigation simply proceeds without one.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }
}
