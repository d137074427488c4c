/*
 * Shows and edits a profile page whose fields and avatar are stored on the device. Text fields are
 * filled from the "userInfo" preferences in onCreate, toggled between read-only and editable by
 * the edit and save buttons, and written back by saveData. The avatar flow runs through three
 * activity requests: gallery (1) or camera (2) feeds cropPhoto, whose result (3) setPicToView
 * saves to head.jpg in the cache directory, the same file onResume reloads. Picker methods write
 * the chosen value into the TextView they receive, and the bottom buttons set the shared
 * Factory.lastResume value that decides which indicator view is visible.
 */
package com.garsavel.launcher;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.garsavel.launcher.util.Factory;
import com.garsavel.launcher.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class GRZXActivity extends BaseActivity implements View.OnClickListener, CancelAdapt {

    /**
     * Indicator views; exactly one of them is visible when Factory.lastResume is 0 or 1, and
     * neither when it has any other value.
     */
    private View xqView;
    private View xxView;
    /**
     * Backs every profile field and the persisted lastResume value; it is assigned in onCreate
     * before setData first reads it.
     */
    SharedPreferences preference;

    /**
     * Free-text fields typed directly by the user.
     */
    EditText userEdit,qqEdit,schoolEdit;
    /**
     * Fields filled by the picker dialogs below rather than by typing.
     */
    TextView xingzuoEdit,sexEdit,locEdit,birEdit,gradeEdit;
    private View edit;
    private View saveBtn;

    /**
     * Applies one enabled state to all eight profile fields, so the edit and save buttons switch
     * the whole form at once.
     */
    private void setEditEnable(boolean enabled){
        userEdit.setEnabled(enabled);
        xingzuoEdit.setEnabled(enabled);
        sexEdit.setEnabled(enabled);
        locEdit.setEnabled(enabled);
        birEdit.setEnabled(enabled);
        schoolEdit.setEnabled(enabled);
        qqEdit.setEnabled(enabled);
        gradeEdit.setEnabled(enabled);
    }

    /**
     * Fills each field from its preference key; a missing key gives an empty string, except the
     * name, which falls back to a fixed placeholder.
     */
    private void setData(){
        // Keys here must match saveData exactly; birEdit, for example, is stored under "age" in
        // both places.
        String userInfo=preference.getString("name","游客");
        String xingzuoInfo=preference.getString("xingzuo","");
        String sexInfo=preference.getString("sex","");
        String locInfo=preference.getString("loc","");
        String birInfo=preference.getString("age","");
        String schoolInfo=preference.getString("school","");
        String qqInfo=preference.getString("qq","");
        String gradeInfo=preference.getString("grade","");

        userEdit.setText(userInfo);
        xingzuoEdit.setText(xingzuoInfo);
        sexEdit.setText(sexInfo);
        locEdit.setText(locInfo);
        birEdit.setText(birInfo);
        schoolEdit.setText(schoolInfo);
        qqEdit.setText(qqInfo);
        gradeEdit.setText(gradeInfo);
    }

    /**
     * Reads every field as plain text and stores it under the same keys setData reads, so a save
     * followed by a reload shows the same values.
     */
    private void saveData(){
        String userInfo=userEdit.getText().toString();
        String xingzuoInfo=xingzuoEdit.getText().toString();
        String sexInfo=sexEdit.getText().toString();
        String locInfo=locEdit.getText().toString();
        String birInfo=birEdit.getText().toString();
        String schoolInfo=schoolEdit.getText().toString();
        String qqInfo=qqEdit.getText().toString();
        String gradeInfo=gradeEdit.getText().toString();
        // All eight values go into one editor and are written with apply(), so the change lands in
        // memory at once and reaches disk in the background.
        preference.edit().putString("name",userInfo)
                .putString("xingzuo",xingzuoInfo)
                .putString("sex",sexInfo)
                .putString("loc",locInfo)
                .putString("age",birInfo)
                .putString("school",schoolInfo)
                .putString("qq",qqInfo)
                .putString("grade",gradeInfo).apply();
    }

    /**
     * Builds the avatar source dialog; each option starts its own activity request and dismisses
     * the dialog.
     */
    private void showTypeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = dialogView.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = dialogView.findViewById(R.id.tv_select_camera);
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is handled in onActivityResult by cropping the returned image
                // Uri.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes its picture to head.jpg in the cache directory, the same file
                // later overwritten with the cropped result.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                Uri uri;
                // Below Android 7.0 a plain file Uri is passed, while from 7.0 on a content Uri
                // from FileProvider is used; that authority must match a provider declared for the
                // app.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    uri=Uri.fromFile(new File(getDiskCacheDir(GRZXActivity.this), "head.jpg"));
                }else{
                    uri = FileProvider.getUriForFile(GRZXActivity.this, "com.garsavel.launcher.fileprovider", new File(getDiskCacheDir(GRZXActivity.this), "head.jpg"));
                }
                //如果在Android7.0以上,使用FileProvider获取Uri
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The read and write grant flags let the camera app use the content Uri it
                // receives.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Request code 2 tells onActivityResult that the photo is already in head.jpg.
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        // cameraPermission is only set in onCreate on API 23 and up. Below that it keeps its
        // default 0, which equals PERMISSION_GRANTED, so the camera option is always shown there.
        if(cameraPermission== PackageManager.PERMISSION_GRANTED){
            tv_select_camera.setVisibility(View.VISIBLE);
        }else {
            tv_select_camera.setVisibility(View.GONE);
        }
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Returns the external cache directory when external storage is mounted or built in, and
     * otherwise the internal cache directory; every head.jpg path in this class is built from this
     * result.
     */
    public String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Routes the three avatar requests: 1 and 2 lead into cropping, and 3 saves the cropped
     * bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if (resultCode == RESULT_OK) {
                    // The gallery result carries the chosen image Uri in the returned intent.
                    cropPhoto(data.getData());
                }
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri uri ;
                    // The capture wrote to the file given as EXTRA_OUTPUT, so the Uri is rebuilt
                    // the same way it was built in showTypeDialog instead of being read from the
                    // result intent.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        uri=Uri.fromFile(new File(getDiskCacheDir(this), "head.jpg"));
                    }else{
                        uri = FileProvider.getUriForFile(this, "com.garsavel.launcher.fileprovider", new File(getDiskCacheDir(this), "head.jpg"));
                    }
                    cropPhoto(uri);
                }
                break;
            // 取得裁剪后的图片
            case 3:
                // The crop result is not checked against RESULT_OK; a cancelled crop simply ends
                // here when the intent, its extras or the bitmap are missing.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            setPicToView(bitmap);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Unhandled request codes fall through to the base class, which is also called after the
        // handled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the crop request with a 1:1 frame and a 250 by 250 output, so a 4000 by 3000 photo
     * comes back as a 250 by 250 square.
     */
    public void cropPhoto(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后图片的大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // With return-data set, the cropped image comes back as a bitmap under the "data" extra,
        // which case 3 reads.
        intent.putExtra("return-data", true);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    /**
     * Broadcast action sent after a new avatar is saved; the intent carries the image path under
     * "data".
     */
    public static final String action = "jason.broadcast.action";
    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Bitmap bitmap) {
        // Same path the camera writes to and onResume reads, so the cropped image replaces the raw
        // photo.
        String imagePath = getDiskCacheDir(this) + File.separator + "head" + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // JPEG at quality 100 keeps the 250 by 250 crop at full quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // imageView is set in onCreate, so the check only matters if a result arrives before
            // that.
            if(imageView!=null)
                imageView.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));

            // Other receivers learn the new avatar path through this broadcast.
            Intent intent = new Intent(action);
            intent.putExtra("data", imagePath);
            sendBroadcast(intent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            try {
                if(fos!=null){
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved avatar whenever the screen returns, so a picture set earlier shows
        // without redoing the crop.
        String imagePath = getDiskCacheDir(this) + File.separator + "head" + ".jpg";
        try {
            File headFile = new File(imagePath);
            // On first use, before any avatar is saved, the layout's own background stays.
            if(headFile.exists()){
                imageView.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Value from checkSelfPermission that showTypeDialog uses to decide whether to offer the
     * camera option.
     */
    int cameraPermission;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzx);

        findViewById(R.id.xq_btn).setOnClickListener(this);
        findViewById(R.id.xx_btn).setOnClickListener(this);
        findViewById(R.id.lnr_btn).setOnClickListener(this);

        // Private preferences file shared by setData, saveData and the lastResume write in
        // onClick.
        preference = getSharedPreferences("userInfo", MODE_PRIVATE);

        xqView = findViewById(R.id.xq_cur);
        xxView = findViewById(R.id.xx_cur);

        userEdit=findViewById(R.id.userEdit);
        xingzuoEdit=findViewById(R.id.xingzuoEdit);
        sexEdit=findViewById(R.id.sexEdit);
        locEdit=findViewById(R.id.locEdit);
        birEdit=findViewById(R.id.birEdit);
        schoolEdit=findViewById(R.id.schoolEdit);
        qqEdit=findViewById(R.id.qqEdit);
        gradeEdit=findViewById(R.id.gradeEdit);

        // Each missing permission sets its own bit; only camera (0x01) is checked, so a missing
        // camera permission gives 1 and triggers the request with code 43.
        mRequestCode=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            List<String> missingPermissions = new ArrayList<>();
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // The permission name is collected at the same time, so the array passed to
                // requestPermissions lists exactly the flagged permissions.
                mRequestCode |= 0x01;
                missingPermissions.add(Manifest.permission.CAMERA);
            }
            if (mRequestCode > 0) {
                String[] permissions = new String[missingPermissions.size()];
                requestPermissions(missingPermissions.toArray(permissions), 43);
            }
        }

        // Looked up before onResume runs, since onResume sets the avatar on this view without a
        // null check.
        imageView=findViewById(R.id.tuxiang);
        // Fields and preferences are both ready by this point, so the stored values can be shown.
        setData();

        // Picks the indicator from the shared lastResume value: 0 shows xqView, 1 shows xxView,
        // and anything else hides both; onNewIntent repeats this logic.
        if(Factory.lastResume==0){
            xqView.setVisibility(View.VISIBLE);
            xxView.setVisibility(View.INVISIBLE);
        } else  if(Factory.lastResume==1){
            xxView.setVisibility(View.VISIBLE);
            xqView.setVisibility(View.INVISIBLE);
        } else  {
            xxView.setVisibility(View.INVISIBLE);
            xqView.setVisibility(View.INVISIBLE);
        }

        edit=findViewById(R.id.edit);
        saveBtn=findViewById(R.id.saveBtn);
        // The edit button unlocks the fields and swaps itself for the save button.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditEnable(true);
                saveBtn.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
            }
        });
        // The save button locks the fields again, swaps back to the edit button and then persists
        // the values.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditEnable(false);
                saveBtn.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                saveData();
                //保存信息
            }
        });
    }

    /**
     * When the activity is reused, onCreate does not run again, so the indicator is refreshed here
     * from the current lastResume value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(Factory.lastResume==0){
            xqView.setVisibility(View.VISIBLE);
            xxView.setVisibility(View.INVISIBLE);
        } else  if(Factory.lastResume==1){
            xxView.setVisibility(View.VISIBLE);
            xqView.setVisibility(View.INVISIBLE);
        }else{
            xxView.setVisibility(View.INVISIBLE);
            xqView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes the page by finishing the activity.
     */
    public void onExit(View view) {
        finish();
    }

    private ImageView imageView;



    /**
     * Bottom button handler: each branch records which tab was chosen in Factory.lastResume, which
     * the indicator logic reads later.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnr_btn:
                Log.e("gwj","@2222");
                // The app-wide listener receives this activity as context before it gets the tag
                // string.
                MyApp.getInstance().mBottomBtnOnClickListener.setContext(this);
                MyApp.getInstance().mBottomBtnOnClickListener.onClick(getString(R.string.tag_args_lnr));
                // Value 2 matches no indicator branch, so both indicators are hidden.
                Factory.lastResume = 2;
                break;
            case R.id.xq_btn:
                MyApp.getInstance().mBottomBtnOnClickListener.setContext(this);
                MyApp.getInstance().mBottomBtnOnClickListener.onClick(getString(R.string.tag_args_yrpt));
                Factory.lastResume = 0;
                // Only this branch also stores lastResume in preferences, using commit(), which
                // writes synchronously.
                preference.edit().putInt("lastResume",0).commit();
                break;
            case R.id.xx_btn:
                // Launches the theme screen by explicit component name through the helper below.
                startActivity("com.garsavel.launcher","com.garsavel.launcher.ThemeActivity");
                Factory.lastResume = 1;
                break;
        }
    }

    /**
     * Builds an explicit component intent; if the start throws, the exception is printed and the
     * user stays on this page.
     */
    private void startActivity(String pkg,String cls){
        Intent intent =new Intent();
        intent.setComponent(new ComponentName(pkg,cls));
        try{
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bit set of missing permissions built in onCreate; 0 means nothing needs to be requested.
     */
    int mRequestCode;
    /**
     * Opens a wheel with twelve signs and writes the confirmed one into the clicked view, which
     * must be a TextView because it is cast without a check.
     */
    public void onConstellationPicker(final View view) {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
        });
        // Cycling is allowed here, so the wheel wraps from the last sign to the first, unlike the
        // grade and sex pickers.
        picker.setCycleDisable(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(getResources().getDimensionPixelOffset(R.dimen.x24));
        picker.setTopLineColor(0xFF0288CE);
        picker.setTopLineHeight(1);
        picker.setTitleText("请选择星座");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(getResources().getDimensionPixelOffset(R.dimen.x11));
        picker.setCancelTextColor(0xFF0288CE);
        picker.setCancelTextSize(getResources().getDimensionPixelOffset(R.dimen.x12));
        picker.setSubmitTextColor(0xFF0288CE);
        picker.setSubmitTextSize(getResources().getDimensionPixelOffset(R.dimen.x12));
        picker.setTextColor(0xFF0288CE, 0xFF999999);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF0288CE);//线颜色
        config.setAlpha(140);//线透明度
        // Ratio 1.0/8.0 equals 0.125, the share of the divider line given to the config.
        config.setRatio((float) (1.0 / 8.0));//线比率
        picker.setDividerConfig(config);
        picker.setBackgroundColor(0xFFe1e1e1);
        // Index 7 preselects the eighth entry of the list.
        picker.setSelectedIndex(7);
        picker.setCanceledOnTouchOutside(true);
        // Only a confirmed pick changes the view; cancelling leaves the old text.
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                Logger.getLogger().e("index=" + index+", item=" + item);
                ((TextView) view).setText(item);
            }
        });
        picker.show();
    }

    /**
     * Runs the address task and writes the picked province, city and, if present, county into the
     * clicked view.
     */
    public void onAddressPicker(final View view) {
        MyAddressPickTask task = new MyAddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new MyAddressPickTask.Callback() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // With no county the text is province plus city joined with no separator;
                // otherwise the county name is appended the same way.
                if (county == null) {
                    Logger.getLogger().e(province.getAreaName() + city.getAreaName());
                    ((TextView) view).setText(province.getAreaName() + city.getAreaName());
                } else {
                    Logger.getLogger().e(province.getAreaName() + city.getAreaName() + county.getAreaName());
                    ((TextView) view).setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }

            @Override
            public void onAddressInitFailed() {
            }
        });
        // Three place names are passed as the task's arguments.
        task.execute("广东", "深圳", "宝安");
    }

    /**
     * Opens a year, month and day picker from 1949-01-01 to 2119-12-31, starting on today's date.
     */
    public void onYearMonthDayPicker(final View view) {
        Calendar cal = Calendar.getInstance();
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeEnd(2119, 12, 31);
        picker.setRangeStart(1949, 1, 1);
        // Calendar.MONTH counts from 0, so 1 is added; in March MONTH is 2 and the picker gets 3.
        picker.setSelectedItem(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Logger.getLogger().e(year + "-" + month + "-" + day);
                ((TextView) view).setText(year + "-" + month + "-" + day);

            }
        });
        // While any wheel turns, the title shows the moving value joined with the current
        // selection of the other two wheels.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());

            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());

            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Twelve grade levels in a non-cycling wheel, written back into the clicked TextView on
     * confirm.
     */
    public void onGradePicker(final View view) {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
                "七年级", "八年级", "九年级", "高一", "高二", "高三"
        });
        picker.setCycleDisable(true);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(getResources().getDimensionPixelOffset(R.dimen.x24));
        picker.setTopLineColor(0xFF0288CE);
        picker.setTopLineHeight(1);
        picker.setTitleText("请选择年级");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(getResources().getDimensionPixelOffset(R.dimen.x11));
        picker.setCancelTextColor(0xFF0288CE);
        picker.setCancelTextSize(getResources().getDimensionPixelOffset(R.dimen.x12));
        picker.setSubmitTextColor(0xFF0288CE);
        picker.setSubmitTextSize(getResources().getDimensionPixelOffset(R.dimen.x12));
        picker.setTextColor(0xFF0288CE, 0xFF999999);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF0288CE);//线颜色
        config.setAlpha(140);//线透明度
        config.setRatio((float) (1.0 / 8.0));//线比率
        picker.setDividerConfig(config);
        picker.setBackgroundColor(0xFFe1e1e1);
        picker.setSelectedIndex(7);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                Logger.getLogger().e("index=" + index+", item=" + item);
                ((TextView) view).setText(item);
            }
        });
        picker.show();
    }

    /**
     * Two-option picker whose confirmed choice is written into the clicked TextView.
     */
    public void onSexPicker(final View view) {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "男", "女"
        });
        picker.setCycleDisable(true);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(getResources().getDimensionPixelOffset(R.dimen.x24));
        picker.setTopLineColor(0xFF0288CE);
        picker.setTopLineHeight(1);
        picker.setTitleText("请选择性别");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(getResources().getDimensionPixelOffset(R.dimen.x11));
        picker.setCancelTextColor(0xFF0288CE);
        picker.setCancelTextSize(getResources().getDimensionPixelOffset(R.dimen.x12));
        picker.setSubmitTextColor(0xFF0288CE);
        picker.setSubmitTextSize(getResources().getDimensionPixelOffset(R.dimen.x12));
        picker.setTextColor(0xFF0288CE, 0xFF999999);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF0288CE);//线颜色
        config.setAlpha(140);//线透明度
        config.setRatio((float) (1.0 / 8.0));//线比率
        picker.setDividerConfig(config);
        picker.setBackgroundColor(0xFFe1e1e1);
        picker.setSelectedIndex(7);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                Logger.getLogger().e("index=" + index+", item=" + item);
                ((TextView) view).setText(item);
            }
        });
        picker.show();
    }

}
