/*
 * Lets the user choose a room background, either one of ten preset images shown in a grid or a
 * picture from the device gallery, and hands the choice back to the calling screen. Both routes
 * end with setResult(RESULT_OK) carrying a "room-bg-url" extra, then finish(). A preset tap
 * returns its key string such as "bg_3", while a gallery pick returns a resolved file path, which
 * can be null. The gallery route runs in this order: button click, storage permission check,
 * ACTION_PICK, onActivityResult, a KitKat or pre-KitKat handler, then getImagePath. imageUri and
 * imagePath are shared by the pick handlers, cropPhoto and the crop result branch.
 */
package com.calrezo.smarthome.activity;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.smarthome.R;
import com.calrezo.utils.FileStorage;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.widget.button.FButton;

import java.util.ArrayList;
import java.util.List;

public class ChoicePhotoActivity extends BaseActivity implements View.OnClickListener {

    private FamiliarRecyclerView recyclerPhoto;
    /**
     * Preset keys. The adapter and the item click listener both index this list by position, so
     * its order sets both the grid order and the key that is returned.
     */
    private List<String> stringList;
    private FamiliarEasyAdapter<String> mAdapter;
    private FButton btnPickImage;
    /**
     * Request code for the gallery pick. onActivityResult routes on it.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Request code used by cropPhoto. Its result branch in onActivityResult decodes imagePath.
     */
    private static final int REQUEST_PICTURE_CUT = 3;
    /**
     * File path resolved from the last picked image. The pick handlers write it and the crop
     * result reads it.
     */
    private String imagePath;
    private static final int REQUEST_CHOICE_PHOTO = 1002;
    /**
     * URI of the last picked image. cropPhoto reads it as its input, so a pick must come first.
     */
    private Uri imageUri;
    private Bitmap bitmap = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_choice_photo);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.choice_bg));

        // Each key must have a matching case in onBindViewHolder's switch to get an image URL.
        stringList = new ArrayList<>();
        stringList.add("bg_1");
        stringList.add("bg_2");
        stringList.add("bg_3");
        stringList.add("bg_4");
        stringList.add("bg_5");
        stringList.add("bg_6");
        stringList.add("bg_7");
        stringList.add("bg_8");
        stringList.add("bg_9");
        stringList.add("bg_10");

        recyclerPhoto = findViewById(R.id.recycler_photo);
        btnPickImage = findViewById(R.id.btn_pick_image);
        btnPickImage.setOnClickListener(this);
        mAdapter = new FamiliarEasyAdapter<String>(ChoicePhotoActivity.this, R.layout.item_choice_photo, stringList) {

            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder viewHolder, int position) {

                String string = stringList.get(position);
                ImageView imageBg = (ImageView) viewHolder.findView(R.id.image_bg);


                // Maps key "bg_N" to file room_bg_N.png under one shared base path. For example
                // "bg_3" loads room_bg_3.png.
                String imgUrl="";
                switch (string){
                    case "bg_1":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_1.png";
                        break;
                    case "bg_2":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_2.png";
                        break;
                    case "bg_3":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_3.png";
                        break;
                    case "bg_4":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_4.png";
                        break;
                    case "bg_5":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_5.png";
                        break;
                    case "bg_6":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_6.png";
                        break;
                    case "bg_7":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_7.png";
                        break;
                    case "bg_8":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_8.png";
                        break;
                    case "bg_9":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_9.png";
                        break;
                    case "bg_10":
                        imgUrl = "http://assets.example:8080/miscellaneous/roombg/"+"room_bg_10.png";
                        break;
                }
                // Crops each tile to fill its view and shows main_room until the download
                // finishes. DiskCacheStrategy.RESOURCE keeps only the decoded, transformed image
                // on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .priority(Priority.NORMAL)
                        .placeholder(R.drawable.main_room)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(ChoicePhotoActivity.this).load(imgUrl).apply(options).into(imageBg);

            }
        };

        // A preset tap returns the key, not the URL, so the caller must map the key to its image
        // itself.
        recyclerPhoto.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View itemView, int position) {
                String string = stringList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("room-bg-url", string);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        recyclerPhoto.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pick_image:
                // Storage read and write permissions are requested before the picker opens. On
                // denial a tip is shown and the denied list goes to PermissionDenied. On grant the
                // picker opens, with an extra toast only in debug builds.
                checkPermissions(new PerimissionsCallback() {
                    @Override
                    public void onDenied(ArrayList<PermissionEnum> arrayList) {
                        XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                        PermissionDenied(arrayList);//权限被拒绝
                    }

                    @Override
                    public void onGranted(ArrayList<PermissionEnum> arrayList) {
                        if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {//debug模式下
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.Permission_is_granted), Toast.LENGTH_LONG, null);
                        }
                        selectFromAlbum();
                    }
                }, PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    /**
     * 裁剪选中的图片
     */
    private void cropPhoto() {
        // Opens the system crop action on imageUri with a 1:1 aspect ratio. The output is a JPEG
        // written to a newly created crop file. Because return-data is false, the image is written
        // to EXTRA_OUTPUT instead of being returned inside the result intent.
        FileStorage mFileStorage = new FileStorage();
        Uri destinationUri = Uri.fromFile(mFileStorage.createCropFile());
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 the crop app needs an explicit read grant to open the picked content URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_PICTURE_CUT);
    }

    /**
     * Queries the URI with the given selection and reads the DATA column of the first row. Returns
     * null when the cursor is null or has no rows, and closes the cursor in both of the other
     * cases.
     */
    private String getImagePath(Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        // Cleared first, so an unresolved URI returns null instead of the previous pick's path.
        imagePath = null;
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Media document ids take the form "type:number", for example "image:42". The part
                // after the colon becomes the _ID looked up in external images.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id});
            } else if ("com.android.downloads.documents".equals(imageUri.getAuthority())) {
                // Download document ids are numeric. The id is appended to the public downloads
                // content URI, and that row's DATA column is read.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), UsefullUtill.stringToLong(docId));
                imagePath = getImagePath(contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = getImagePath(imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        }
        Bundle bundle = new Bundle();
        bundle.putString("room-bg-url", imagePath);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Below API 19 the picker returns a content URI, which is queried with no selection.
     */
    private void handleImageBeforeKitKat(Intent data) {
        imageUri = data.getData();
        imagePath = getImagePath(imageUri, null, null);
        Bundle bundle = new Bundle();
        bundle.putString("room-bg-url", imagePath);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 从相册中选择图片
     */
    private void selectFromAlbum() {

        // ACTION_PICK limited to images from external media storage. The result comes back under
        // REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored and the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // A pick that returns no intent is ignored.
                    if (intent == null) {
                        return;
                    }
                    // DocumentsContract URIs exist only from API 19, so older versions take the
                    // simpler handler.
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(intent);
                    } else {
                        handleImageBeforeKitKat(intent);
                    }
                    break;
                case REQUEST_PICTURE_CUT:
                        // Decodes the file at imagePath into the bitmap field. Any exception is
                        // only logged, and bitmap stays at its previous value.
                        try {
                            bitmap = BitmapFactory.decodeFile(imagePath);
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }

                    break;
                default:
                    break;
            }

        }
    }

}
