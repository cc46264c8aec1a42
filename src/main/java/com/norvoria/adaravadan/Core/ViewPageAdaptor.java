/*
 * Builds the pages of a swipeable full-screen quote viewer from a list of ImageList items. Each
 * page shows the Glide-loaded image with the quote text, author and like count, plus buttons to
 * download, share, like, delete and move the quote. instantiateItem inflates and fills a page,
 * wires its buttons and tags it "view"+position, so the download and share handlers can find that
 * page's image_layout in the container and draw it into a bitmap. A like is written to a
 * "Like:"+name preference, to the "lc" child in Firebase and to the local DatabaseConnector store.
 * A download that lacks storage permission stores its item in imageToDownload and is finished in
 * onRequestPermissionsResult, which runs only when the hosting Activity calls it.
 */
package com.norvoria.adaravadan.Core;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvoria.adaravadan.Activities.FavouritesActivity;
import com.norvoria.adaravadan.Activities.FullScreenPager;
import com.norvoria.adaravadan.Activities.Love;
import com.norvoria.adaravadan.Activities.MainActivity;
import com.norvoria.adaravadan.Activities.ManageMyQuotes;
import com.norvoria.adaravadan.Activities.RecentlyAdded;
import com.norvoria.adaravadan.Activities.UploadedQuotes;
import com.norvoria.adaravadan.R;
import com.norvoria.adaravadan.Support.ConnectionDetector;
import com.norvoria.adaravadan.Support.DatabaseConnector;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ViewPageAdaptor extends PagerAdapter {

    /**
     * Static, so every adapter instance shares one list, and constructing a new adapter replaces
     * the list the earlier ones read.
     */
    private static ArrayList<ImageList> imageList;
    private Context mContext;
    /**
     * These view fields are overwritten by each instantiateItem call, so they hold the views of
     * the last page built. The click handlers use per-page locals instead.
     */
    private TextView quote, authorsName;
    private ViewGroup layout;
    private ImageView imageView;
    /**
     * Null until a download button had to ask for storage permission; onRequestPermissionsResult
     * downloads this item.
     */
    private ImageList imageToDownload;

    /**
     * The list is kept by reference, so the removal in deleteQuote also changes the caller's list.
     */
    public ViewPageAdaptor(Context context, ArrayList<ImageList> imgList, int position){
        mContext = context;
        imageList = imgList;
    }

    @Override
    public int getCount() {
        // An empty or null list reports no page, so none is built.
        if (imageList != null && imageList.size() > 0) {
        return imageList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page layout itself as the key, so identity comparison is
            // enough.
            return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the page is added to the container explicitly just before
        // it is returned.
        layout = (ViewGroup) inflater.inflate(R.layout.activity_view_page_adapter,
                container, false);
        imageView = layout.findViewById(R.id.imgDisplay);
        quote = layout.findViewById(R.id.fullscreen_quote);
        authorsName = layout.findViewById(R.id.authors_name);
        ToggleButton likeBtn = layout.findViewById(R.id.fav_btn_toggle);
        ImageButton shareButton = layout.findViewById(R.id.btn_share);
        ImageButton btnDownload = layout.findViewById(R.id.btn_download);
        ImageButton btnDelete = layout.findViewById(R.id.btn_delete);
        ImageButton btnExchange = layout.findViewById(R.id.btn_exchange);
        TextView likeCount = layout.findViewById(R.id.txt_like_count);

        // With debug state off, exchange and delete are hidden, and delete comes back only in
        // manage-quotes mode. With debug state on, both keep the visibility the layout gives them.
        if (!MainActivity.APP_STATE_DEBUG) {
            btnExchange.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            if (ManageMyQuotes.IS_MANAGE_QUOTES) {
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

        // Captured by every listener below, so each page's buttons act on that page's own item.
        ImageList image = imageList.get(position);

        // Glide keeps both source and resized images on disk, and thumbnail(0.2f) shows a
        // fifth-size load while the full image arrives.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        imageView.setDrawingCacheEnabled(true);
        Glide.with(mContext)
                .load(image.getUrl())
                .thumbnail(0.2f)
                .apply(options)
                .into(imageView);

        // Only null and empty are guarded; Color.parseColor throws IllegalArgumentException on any
        // other text it cannot parse.
        if (image.getCc() != null && !image.getCc().isEmpty()) {
            quote.setTextColor(Color.parseColor(image.getCc()));
        }
        quote.setText(image.getTxt());

        if (image.getAn() != null && !image.getAn().isEmpty()) {
            // Trims the author before framing it, so "  Rumi " is shown as "- Rumi -". Without an
            // author the layout's own text stays.
            authorsName.setText(String.format("- %s -", image.getAn().trim()));
        }
        likeCount.setText(String.valueOf(image.getLc()));

        // Per-quote key whose value is "liked" or "not_liked"; getStringSharedPreferences returns
        // "not_liked" when the key is absent.
        final String preferenceId = "Like:" + image.getName();
        // The checked state is restored before the listener is attached further down, so showing
        // an already-liked page does not count another like.
        if (getStringSharedPreferences(preferenceId).equals("liked")) {
            likeBtn.setChecked(true);
        } else {
            likeBtn.setChecked(false);
        }

        // Stores true under the bare quote name, a key separate from the "Like:" one; nothing in
        // this class reads it back.
        setBooleanSharedPreferences(image.getName(), true);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (writeExternalStorage()) {
                    // A quote with text is saved by drawing the page itself, so the text over the
                    // image is kept. A quote without text has its image file fetched from the URL
                    // by DownloadManager.
                    if (image.getTxt() != null) {
                        try {
                            // The container holds several pages, so the page is found again by the
                            // tag set at the end of instantiateItem.
                            View image_layout = container
                                    .findViewWithTag("view" + position)
                                    .findViewById(R.id.image_layout);
                            // The bitmap takes 4 bytes per pixel at the layout's current size; a
                            // 1080 by 1920 layout needs 1080 × 1920 × 4 = 8,294,400 bytes.
                            Bitmap bitmap = Bitmap.createBitmap(image_layout.getWidth(), image_layout.getHeight(),Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            image_layout.draw(canvas);

                            // The millisecond timestamp in the name keeps repeated downloads from
                            // overwriting each other.
                            File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    "Girl Quote_" + System.currentTimeMillis() + ".png");
                            FileOutputStream out = new FileOutputStream(imageFile);
                            // The bytes are PNG, as the file name says; the quality value 90 has no
                            // effect on PNG output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.close();

                            // Scanning adds the new file to the media store so galleries list it;
                            // the callback only logs the path and uri.
                            MediaScannerConnection.scanFile(mContext, new String[] {imageFile.toString()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                            Toast.makeText(
                                    mContext,
                                    "Image downloaded to" + imageFile,
                                    Toast.LENGTH_LONG)
                                    .show();
                        } catch (IOException e) {
                            // A write failure is only logged, and no toast appears because the
                            // toast sits inside the try block.
                            e.printStackTrace();
                        }
                    } else {
                        // DownloadManager fetches the file in the background, so the toast below
                        // appears as soon as the request is queued and names only the file, not a
                        // path.
                        DownloadManager.Request downloadRequest = new DownloadManager.Request (Uri.parse(image.getUrl()));
                        downloadRequest.setTitle("The Vadan");
                        downloadRequest.setDescription("Image Downloading");
                        downloadRequest.allowScanningByMediaScanner();
                        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        String downloadName = "Vadan Quote_" + System.currentTimeMillis() + ".jpg";
                        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, downloadName);
                        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                        // getSystemService may return null, in which case no request is queued.
                        if (downloadManager != null) {
                            downloadManager.enqueue(downloadRequest);
                        }
                        Toast.makeText(
                                mContext,
                                "Image downloaded to" + downloadName,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    // Request code 1 is the one onRequestPermissionsResult checks; mContext must
                    // be an Activity here or the cast throws. imageToDownload is this page's item,
                    // so the download on grant is the one asked for.
                    imageToDownload = image;
                    ActivityCompat.requestPermissions((Activity) mContext, new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // Share draws the same tagged page as the download path, so
                                       // the shared picture includes the quote text.
                                       View currentImage = container
                                               .findViewWithTag("view" + position)
                                               .findViewById(R.id.image_layout);
                                       shareImage(currentImage);
                                   }
                               }
        );

        likeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setStringSharedPreferences(preferenceId, "liked");

                    // The count is raised locally and written to Firebase, then the in-memory item
                    // and label are updated. For example, lc 4 becomes 5 at <topic>/<name>/lc.
                    int likes = image.getLc();
                    likes += 1;
                    updateDatabase(image, likes);
                    image.setLc(likes);
                    likeCount.setText(String.valueOf(likes));

                    // A liked quote is also copied into the local database with its new count.
                    DatabaseConnector databaseConnector = new DatabaseConnector(mContext);
                    databaseConnector.open();
                    databaseConnector.insertImage(
                            image.getName(),
                            image.getUrl(),
                            image.getLc(),
                            image.getTxt(),
                            image.getAn()
                    );
                } else {
                    setStringSharedPreferences(preferenceId, "not_liked");
                    int likes = image.getLc();
                    // Keeps the count from going below zero. At 0, unliking changes only the
                    // preference, and Firebase, the local database and the favourites list are
                    // left alone.
                    if (likes > 0) {
                        likes -= 1;
                        updateDatabase(image, likes);
                        image.setLc(likes);
                        likeCount.setText(String.valueOf(likes));
                        DatabaseConnector db = new DatabaseConnector(mContext);
                        db.open();
                        db.deleteImage(
                                image.getName()
                        );
                        // The favourites adapter is static and is null when that screen has not
                        // set it; when present it is refreshed after the row is deleted.
                        if (FavouritesActivity.adapter != null) {
                            FavouritesActivity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteQuote(image);
            }
        });

        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCategory(image);
            }
        });

        // Offline pages hide the button rows and both the download and share buttons.
        // FullScreenPager.detector must be set before any page is built.
        if (!isInternetOn(FullScreenPager.detector)) {
            LinearLayout btnsLayout = layout.findViewById(R.id.btns_layout);
            View btnsView = layout.findViewById(R.id.btns_view);
            btnsLayout.setVisibility(View.GONE);
            btnsView.setVisibility(View.GONE);
            btnDownload.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

        // This tag must match the "view"+position lookup used by the download and share handlers.
        layout.setTag("view" + position);
        container.addView(layout);
        return layout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again after the list changes, so a deleted quote leaves no stale page.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page layout passed in as object, the one instantiateItem added.
        container.removeView((View) object);
    }

    /**
     * Runs a download for imageToDownload, the item of the page whose download asked for the
     * permission.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Check if the only required permission has been granted; a dismissed dialog gives no result
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The file name comes from URLUtil guessing it from the URL, so a URL whose last path
            // segment is abc.jpg saves as abc.jpg in Pictures. This path always downloads the
            // image URL.
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // Null when no download has asked for permission, so a grant from some other request
            // queues nothing.
            if (imageToDownload != null) {
                DownloadManager.Request downloadRequest = new DownloadManager.Request (Uri.parse(imageToDownload.getUrl()));
                downloadRequest.setTitle("Quotes for Girls");
                downloadRequest.setDescription("Image Downloading");
                downloadRequest.allowScanningByMediaScanner();
                downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                String downloadName = URLUtil.guessFileName(
                        imageToDownload.getUrl(),
                        null,
                        MimeTypeMap.getFileExtensionFromUrl(imageToDownload.getUrl())
                );
                downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, downloadName);
                downloadManager.enqueue(downloadRequest);
            }
        }
    }

    /**
     * Does nothing when getLocalBitmapUri returns null, which happens when writing the PNG fails.
     */
    private void shareImage(View view) {
        Uri uri = getLocalBitmapUri(view);
        if (uri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            mContext.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    private Uri getLocalBitmapUri(View view) {
        // Draws the view at its current size into a PNG in the app's own external Pictures folder.
        // The file gets a timestamped name.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        Uri bmpUri = null;
        try {
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // Above API 23 a content uri comes from FileProvider, whose authority string must
            // match a provider declared in the manifest or getUriForFile throws. At 23 and below a
            // plain file uri is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                bmpUri = FileProvider.getUriForFile(mContext, "com.norvoria.quotes.fileprovider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    
    /**
     * apply writes the preference asynchronously, so the in-memory value is updated at once while
     * the disk write follows.
     */
    private void setStringSharedPreferences(String key, String value) {
        SharedPreferences.Editor editor;
        SharedPreferences applicationPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = applicationPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getStringSharedPreferences(String key) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(key, "not_liked");
    }

    private void setBooleanSharedPreferences(String key, boolean value) {
        SharedPreferences.Editor editor;
        SharedPreferences applicationPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = applicationPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Quotes without text live under "quotes" and those with text under "user_quotes". Only the
     * "lc" child of the quote's node is overwritten.
     */
    private void updateDatabase(ImageList image, int likes) {
        DatabaseReference databaseReference;
        if (image.getTxt() == null) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("quotes");
        } else {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("user_quotes");
        }
        databaseReference.child(image.getName()).child("lc").setValue(likes);
    }

    private void deleteQuote(ImageList image) {
        // The node is removed from the currently selected topic, keyed by the quote's name.
        // removeValue is asynchronous, so the toast appears before Firebase confirms.
        FirebaseDatabase.getInstance()
                .getReference()
                .child(TopicsAdaptor.selectedTopic)
                .child(image.getName())
                .removeValue();
        Toast.makeText(mContext,"Quote Deleted", Toast.LENGTH_LONG).show();
        // Removing the item and notifying rebuilds every page, because getItemPosition reports
        // POSITION_NONE.
        imageList.remove(image);
        notifyDataSetChanged();

        Intent intent = null;
        // Opens the list screen that matches the selected topic. Each case assigns the value it
        // matched, so selectedTopic is unchanged.
        switch (TopicsAdaptor.selectedTopic) {
            case "quotes":
                intent = new Intent(mContext, Love.class);
                TopicsAdaptor.selectedTopic = "quotes";
                break;
            case "user_quotes":
                intent = new Intent(mContext, UploadedQuotes.class);
                TopicsAdaptor.selectedTopic = "user_quotes";
                break;
            case "recent":
                intent = new Intent(mContext, RecentlyAdded.class);
                TopicsAdaptor.selectedTopic = "recent";
                break;
        }
        mContext.startActivity(intent);
    }

    private void changeCategory(ImageList image) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Index 0 is "quotes", which is preselected and used if the user presses Done without
        // choosing.
        final String[] listItems = new String[]{"quotes", "user_quotes"};
        builder.setTitle("Choose item");

        // A one-element array lets the anonymous listener change the choice while the variable
        // itself stays final.
        final int[] checkedItem = {0};
        builder.setSingleChoiceItems(listItems, checkedItem[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedItem[0] = which;
            }
        });

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                        .getReference()
                        .child(listItems[checkedItem[0]]);
                // The whole item is pushed under a newly generated key in the chosen topic, so the
                // copy's node key differs from its name. The old node is removed afterwards
                // through deleteQuote, which also refreshes and navigates.
                databaseReference.push().setValue(image);
                deleteQuote(image);
                dialog.dismiss();
            }
        });

        AlertDialog chooseCategoryDialog = builder.create();
        chooseCategoryDialog.show();
    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    /**
     * Only checks the permission; asking for it is left to the download handler.
     */
    private boolean writeExternalStorage() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
