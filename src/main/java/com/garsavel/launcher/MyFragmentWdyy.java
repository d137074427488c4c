/*
 * A launcher page that shows a draggable grid of app tiles: six fixed shortcut tiles, then apps
 * the user has added, then an add tile kept last. onResume rebuilds the list from the fixed tiles
 * plus package names stored one per line in the private file app_list. Picking an app in
 * APPActivity (request code 4) appends both a tile and a line to that file. A tile click opens a
 * fixed system app, launches the tile's package, hands its start-args tag to the shared
 * bottom-button listener, or opens the picker; some of these paths sit behind a parent or master
 * password dialog. Back presses and touches outside the tiles take the grid out of drag and delete
 * mode.
 */
package com.garsavel.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garsavel.launcher.db.PasswordSetHelper;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.UserData;
import com.garsavel.launcher.view.CommonDialog;
import com.garsavel.studyrecord.StudyRecordMng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFragmentWdyy extends BaseFragment {
    private static final String TAG = "MyFragment7";
    private Context mContext;
    /**
     * Backing list for the grid. The same instance goes to DragAdapter in initView and again
     * through setData, so edits made here are what the adapter shows once it is notified.
     */
    private List<AppInfo> mlistAppInfo = null;
    /**
     * Add tile, built in onCreateView. initAppData and onActivityResult both append it as the last
     * element, so every saved or picked app lands just before it.
     */
    AppInfo addAppinfo;
    /**
     * Created in onCreateView; initAppData posts to it to push the rebuilt list to the adapter.
     */
    private Handler mHandler;
    private DragGrid dragGrid;
    private DragAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fg7_content);
        // Set before initView, which passes mContext to the DragAdapter constructor.
        mContext = getActivity();
        initView(view);
        // Registered here and removed in onDestroy, so the back listener lives exactly as long as
        // the fragment.
        BackListener.addBackListener(backSureListener);
        mHandler = new Handler();
        // The add tile has only a label and an icon, with no package name and no start-args tag;
        // that is what routes its click to the picker branch in onItemClick.
        addAppinfo = new AppInfo.Builder()
                .appLabel("添加")
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_tj))
                .build();
        return view;
    }


    /**
     * Called through BackListener while registered. It clears the global drag flag, refreshes the
     * grid and leaves delete mode, the same reset that onKeyDown performs.
     */
    BackListener.BackSureListener backSureListener = new BackListener.BackSureListener() {
        @Override
        public void backSuccess(boolean isChanged) {
            Log.i(TAG, "backSuccess: ");
            Common.isDrag = false;
            dragGrid.refresh();
            mAdapter.setisDelete(false);
            mAdapter.notifyDataSetChanged();
        }
    };
    private void initView(View view) {
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.ll);
        RelativeLayout rela_root = (RelativeLayout) view.findViewById(R.id.rela_root);
        dragGrid = (DragGrid) view.findViewById(R.id.gridView_id);

        // Stays empty until onResume runs initAppData.
        mlistAppInfo = new ArrayList<AppInfo>();

        mAdapter = new DragAdapter(mContext, mlistAppInfo, dragGrid);
        dragGrid.setRelativeLayout(ll);
        dragGrid.setAdapter(mAdapter);
        // The grid starts out of delete mode.
        mAdapter.setToDelete(false);

        // A touch that lands on no tile ends delete mode, and it redraws only when delete mode was
        // on. The listener always returns false.
        dragGrid.setOnTouchInvalidPositionListener(new DragGrid.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int action) {
                if(mAdapter!=null) {
                    if (mAdapter.isDelete()) {
                        mAdapter.setisDelete(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
        // 设置hover点击事件
        rela_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the page background also leaves delete mode.
                mAdapter.setisDelete(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("MyFragment7", "onItemCldick: 8989");
                // position indexes mlistAppInfo directly, so the grid order must match the list
                // order, including the add tile at the end.
                final AppInfo mAppInfo = mlistAppInfo.get(position);
                // These label checks run before the general dispatch, and each returns.
                if(mAppInfo.appName.contains("相册")){
                    // Starts the gallery3d GalleryActivity first. If that start throws, for
                    // example when the class is absent, it starts GalleryActivity2 from the same
                    // package instead.
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.gallery3d", "com.android.gallery3d.v2.app.GalleryActivity2");
                        startActivity(intent);
                    }
                    return;
                }
                if(mAppInfo.appName.contains("安卓平台")){
                    // A non-empty parent password together with the check at index 1 decides
                    // whether this tile asks for a password before opening launcher3.
                    boolean isChecked = PasswordSetHelper.isChecked(mContext.getContentResolver(), 1);
                    if (!TextUtils.isEmpty(UserData.getParentPassword()) && isChecked) {
                            startActivitySafely2("com.android.launcher3");
                            return;
                        }else {
                            // The three helpers are tried in turn until one starts. Each one
                            // falls back to a different explicit launcher class when the package
                            // has no launch intent.
                            if (!startApkByPackName1(mContext, "com.android.launcher3") && !startApkByPackName2(mContext, "com.android.launcher3")) startApkByPackName3(mContext, "com.android.launcher3");
                            return;
                        }
                }
                // Same two-step fallback for the calculator: the Google calculator package first,
                // then com.android.calculator2 with the same class. Because the label checks
                // return early, the start-args tags that initAppData gives these tiles never reach
                // the bottom-button listener on click.
                if(mAppInfo.appName.contains("计算器")){
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.google.android.calculator", "com.android.calculator2.Calculator");
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
                        startActivity(intent);
                    }
                    return;
                }

                // Dispatch order: a tile with a package name launches that app; otherwise a tile
                // with a start-args tag goes to the shared bottom-button listener; otherwise (the add
                // tile) opens APPActivity, behind the password dialog when a parent password
                // exists and the check at index 1 is on.
                if (mAppInfo != null) {
                    if (!TextUtils.isEmpty(mAppInfo.getPkgName())) {
                        Logger.getLogger().e("onItemClick 11");
                        // Saved and picked apps carry a package name, so they take this branch.
                        startApkByPackName(mContext, mAppInfo.getPkgName());
                    } else if(!TextUtils.isEmpty(mAppInfo.startArgs)){
                            Logger.getLogger().e("onItemClick66 "+mAppInfo.startArgs);
                      // The listener is a shared object on MyApp, so its context is reset to this
                      // activity before each call.
                      MyApp.getInstance().mBottomBtnOnClickListener.setContext(getActivity());
                      MyApp.getInstance().mBottomBtnOnClickListener.onClick(mAppInfo.startArgs);
                    }else {
                        boolean isChecked = PasswordSetHelper.isChecked(mContext.getContentResolver(), 1);
                        if (!TextUtils.isEmpty(UserData.getParentPassword()) && isChecked) {
                            Logger.getLogger().e("onItemClick 33");
                            startActivitySafely();
                        } else {
                            Logger.getLogger().e("onItemClick 44");
                            // Request code 4 is the one onActivityResult matches.
                            startActivityForResult(new Intent(mContext, APPActivity.class), 4);
                        }
                    }
                }
           }
        });

    }
    /**
     * Password dialog placed in front of launching packageName. Empty input or a wrong code shows
     * a toast and leaves the dialog open. A match with either the parent or the master password
     * runs the launch chain and then dismisses the dialog.
     */
    private void startActivitySafely2(String packageName) {
        final CommonDialog inputDialog = new CommonDialog(mContext);
        inputDialog.setTitle(R.string.code_title);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_edit, null);
        inputDialog.setContent(view);
        final EditText edit_user = (EditText) view.findViewById(R.id.edit_user);
        edit_user.setHint(mContext.getString(R.string.input_code_hint));
        inputDialog.setPositiveButton(R.string.confirm,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = UserData.getParentPassword();
                String masterPwd = UserData.getMasterPassword();
                String input = edit_user.getText().toString();
                Log.d("设置", "confirm");
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, R.string.input_code_hint, Toast.LENGTH_SHORT).show();
                } else if (!input.equals(pwd)&&!input.equals(masterPwd)) {
                    Toast.makeText(mContext, R.string.input_code_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    // The chain stops at the first helper that returns true. A helper returns
                    // false only when both its primary start and its QuickstepLauncher fallback
                    // throw, so the third helper runs only after two such double failures.
                    if (!startApkByPackName1(mContext, packageName) && !startApkByPackName2(mContext, packageName)) startApkByPackName3(mContext, packageName);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputDialog.cancel();
            }
        });
        inputDialog.show();

    }
    /**
     * Tries the normal launch intent, then the leanback one, then an explicit activity class. If
     * starting fails, it tries QuickstepLauncher and, on success, finishes the host activity. A
     * second failure is ignored. Returns whether an activity was started.
     */
    private boolean startApkByPackName1(Context context, String packagename) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packagename);
            // getLaunchIntentForPackage returns null when the package has no launcher entry; the
            // leanback launch intent is tried next.
            if (i == null) {
                i = context.getPackageManager()
                        .getLeanbackLaunchIntentForPackage(packagename);
            }
            if (i == null) {
                i = new Intent();
                i.setClassName(packagename, "com.android.searchlauncher.SearchLauncher");
            }
            context.startActivity(i);

            // Reached only after a successful start. It passes the package name and the class name
            // of the component that was started.
            StudyRecordMng.startCount(context, packagename, i.getComponent().getClassName(), "", true);
            return true;
        } catch (Exception e) {
            Log.d("zzj", "startApkByPackName error : " + e.toString());
            e.printStackTrace();
            Intent i = new Intent();
            i.setClassName(packagename, "com.android.launcher3.uioverrides.QuickstepLauncher");
            try {
                context.startActivity(i);
                // On this fallback path the host activity is finished after the start; the primary
                // path leaves it open.
                getActivity().finish();
                return true;
            }catch (Exception e1){
            }

        }
        return false;
    }
    /**
     * Same as startApkByPackName1, except that it uses the explicit class Launcher when no launch
     * intent exists.
     */
    private boolean startApkByPackName2(Context context, String packagename) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packagename);
            if (i == null) {
                i = context.getPackageManager()
                        .getLeanbackLaunchIntentForPackage(packagename);
            }
            if (i == null) {
                i = new Intent();
                i.setClassName(packagename, "com.android.launcher3.Launcher");
            }
            context.startActivity(i);

            StudyRecordMng.startCount(context, packagename, i.getComponent().getClassName(), "", true);
            return true;
        } catch (Exception e) {
            Log.d("zzj", "startApkByPackName error : " + e.toString());
            e.printStackTrace();
            Intent i = new Intent();
            i.setClassName(packagename, "com.android.launcher3.uioverrides.QuickstepLauncher");
            try {
                context.startActivity(i);
                getActivity().finish();
                return true;
            }catch (Exception e1){
            }

        }
        return false;
    }
    /**
     * Same again, with the explicit class Launcher3QuickStepGo; this is the last helper in the
     * chain.
     */
    private boolean startApkByPackName3(Context context, String packagename) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packagename);
            if (i == null) {
                i = context.getPackageManager()
                        .getLeanbackLaunchIntentForPackage(packagename);
            }
            if (i == null) {
                i = new Intent();
                i.setClassName(packagename, "com.android.launcher3.Launcher3QuickStepGo");
            }
            context.startActivity(i);

            StudyRecordMng.startCount(context, packagename, i.getComponent().getClassName(), "", true);
            return true;
        } catch (Exception e) {
            Log.d("zzj", "startApkByPackName error : " + e.toString());
            e.printStackTrace();
            Intent i = new Intent();
            i.setClassName(packagename, "com.android.launcher3.uioverrides.QuickstepLauncher");
            try {
                context.startActivity(i);
                getActivity().finish();
                return true;
            }catch (Exception e1){
            }

        }
        return false;
    }

    /**
     * Only the extras of the given intent are copied into a new explicit intent for the
     * pushservice CommonActivity. Its action, data and component are not carried over.
     */
    private void startGKIntent(Intent intent) {
        Intent gkIntent = new Intent();
        gkIntent.setClassName("com.garsavel.pushservice", "com.garsavel.pushservice.CommonActivity");
        gkIntent.putExtras(intent);
        mContext.startActivity(gkIntent);
    }

    /**
     * Same password dialog as startActivitySafely2, but a match passes the start-args tag to the
     * shared bottom-button listener.
     */
    public void startActivitySafely1(String startArgs) {
        final CommonDialog inputDialog = new CommonDialog(mContext);
        inputDialog.setTitle(R.string.code_title);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_edit, null);
        inputDialog.setContent(view);
        final EditText edit_user = (EditText) view.findViewById(R.id.edit_user);
        edit_user.setHint(mContext.getString(R.string.input_code_hint));
        inputDialog.setPositiveButton(R.string.confirm,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = UserData.getParentPassword();
                String masterPwd = UserData.getMasterPassword();
                String input = edit_user.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, R.string.input_code_hint, Toast.LENGTH_SHORT).show();
                } else if (!input.equals(pwd)&&!input.equals(masterPwd)) {
                    Toast.makeText(mContext, R.string.input_code_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    MyApp.getInstance().mBottomBtnOnClickListener.setContext(getActivity());
                    MyApp.getInstance().mBottomBtnOnClickListener.onClick(startArgs);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputDialog.cancel();
            }
        });
        inputDialog.show();

    }


    @Override
    public void onResume() {
        // Clearing first stops repeated resumes from duplicating tiles. The list keeps its
        // identity, so the adapter's reference to it stays valid.
        if(mlistAppInfo!=null){
            mlistAppInfo.clear();
        }
        Log.i("c", "22222");
        initAppData();
        // Redraws at once with the rebuilt list; the runnable posted by initAppData repeats
        // setData and the redraw later.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreateView.
        BackListener.removeBackListener(backSureListener);
    }

    /**
     * Third variant of the password dialog: a match opens APPActivity with request code 4, the
     * same action taken without a password in onItemClick.
     */
    public void startActivitySafely() {
        final CommonDialog inputDialog = new CommonDialog(mContext);
        inputDialog.setTitle(R.string.code_title);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_edit, null);
        inputDialog.setContent(view);
        final EditText edit_user = (EditText) view.findViewById(R.id.edit_user);
        edit_user.setHint(mContext.getString(R.string.input_code_hint));
        inputDialog.setPositiveButton(R.string.confirm,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = UserData.getParentPassword();
                String masterPwd = UserData.getMasterPassword();
                String input = edit_user.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, R.string.input_code_hint, Toast.LENGTH_SHORT).show();
                } else if (!input.equals(pwd)&&!input.equals(masterPwd)) {
                    Toast.makeText(mContext, R.string.input_code_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    // Started from the fragment, so the result arrives in this fragment's
                    // onActivityResult.
                    startActivityForResult((new Intent(mContext,APPActivity.class)),4);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputDialog.cancel();
            }
        });
        inputDialog.show();

    }
    private void initAppData() {


        // Fixed tiles are identified by a start-args tag read from string resources and carry no
        // package name, which sends them to the bottom-button branch unless a label check catches
        // them first.
        AppInfo app_xwsc = new AppInfo.Builder()
                .appLabel("应用市场")
                .appStartArgs(getResources().getString(R.string.tag_args_xwsc))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_yysc))
                .build();
        AppInfo app_azpt = new AppInfo.Builder()
                .appLabel("安卓平台")
                .appStartArgs(getResources().getString(R.string.tag_args_launcher32))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_azpt))
                .build();
        AppInfo app_xj = new AppInfo.Builder()
                .appLabel("相机")
                .appStartArgs(getResources().getString(R.string.tag_args_xj))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_xj))
                .build();
        AppInfo app_xc = new AppInfo.Builder()
                .appLabel("相册")
                .appStartArgs(getResources().getString(R.string.tag_args_gallery3d))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_xc2131233))
                .build();
        AppInfo app_wjgl = new AppInfo.Builder()
                .appLabel("文件管理")
                .appStartArgs(getString(R.string.tag_args_fileexplorer))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_wjgl12331313))
                .build();
        AppInfo app_jcgx = new AppInfo.Builder()
                .appLabel("检查更新")
                .appStartArgs(getResources().getString(R.string.tag_args_updae))
                .appIcon(mContext.getResources().getDrawable(R.drawable.icon_jcgx12313132))
                .build();
        AppInfo app_jsq = new AppInfo.Builder()
                .appLabel("计算器")
                .appStartArgs(getResources().getString(R.string.tag_args_calculator2))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_jsq))
                .build();
        AppInfo app_znyy = new AppInfo.Builder()
                .appLabel("智能语音")
                .appStartArgs(getResources().getString(R.string.tag_args_znyy))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_znyy))
                .build();
        AppInfo app_ywxz = new AppInfo.Builder()
                .appLabel("作文写作")
                .appStartArgs(getResources().getString(R.string.tag_args_ywxz))
                .appIcon(mContext.getResources().getDrawable(R.drawable.icon_ywxz))
                .build();
        AppInfo monikaochang = new AppInfo.Builder()
                .appLabel("模拟考场")
                .appStartArgs(getResources().getString(R.string.tag_args_monikaochang))
                .appIcon(mContext.getResources().getDrawable(R.drawable.wdyy_mnkc))
                .build();
        AppInfo sys2 = new AppInfo.Builder()
                .appLabel("扫一扫")
                .appStartArgs(getResources().getString(R.string.tag_args_sys2))
                .appIcon(mContext.getResources().getDrawable(R.drawable.zh_sys))
                .build();

        // The order of these adds is the grid order for the fixed tiles.
        mlistAppInfo.add(app_xwsc);
        mlistAppInfo.add(app_azpt);
        mlistAppInfo.add(app_wjgl);
        mlistAppInfo.add(app_jcgx);
        mlistAppInfo.add(app_jsq);
        mlistAppInfo.add(monikaochang);

        // Records the count of fixed tiles, 6 with the adds above, before saved apps and the add
        // tile are appended. For example, two saved apps give a list of 9 items while len stays 6.
        mAdapter.len = mlistAppInfo.size();
        getAppData();
        mlistAppInfo.add(addAppinfo);
        // Deferred to the handler, so setData and the redraw run after the current callback
        // returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(mlistAppInfo);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getAppData() {
        // Each line of app_list is one package name. If the file is missing, the list keeps only
        // the fixed tiles.
        File file = mContext.getFileStreamPath("app_list");
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line;
                ApplicationInfo appInfo;
                PackageManager packageManager=mContext.getPackageManager();
                while ((line = br.readLine()) != null) {
                    try {
                        // A package that is no longer installed throws NameNotFoundException and
                        // is skipped. Its line stays in the file, so it reappears if the package
                        // comes back.
                        appInfo = packageManager.getApplicationInfo(line, PackageManager.GET_META_DATA);
                        String appName = (String) packageManager.getApplicationLabel(appInfo);
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        AppInfo savedApp = new AppInfo.Builder()
                                .appLabel(appName)
                                .pkgName(line)
                                .appIcon(icon)
                                .build();
                        mlistAppInfo.add(savedApp);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //启动安装包
    void startApkByPackName(Context context, String packagename) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(packagename);
            context.startActivity(i);

            StudyRecordMng.startCount(context, packagename, i.getComponent().getClassName(), "", true);
        } catch (Exception e) {
            Log.d("zzj", "startApkByPackName error : " + e.toString());
        }
    }


    void writeAppData(String packagename) {
        File file = mContext.getFileStreamPath("app_list");
        FileOutputStream fos = null;
        try {
            // Append mode keeps earlier entries, and each package is written as its own line, the
            // format getAppData reads back. There is no duplicate check here; onActivityResult
            // does it before calling.
            fos = new FileOutputStream(file, true);	//true:追加内容
            fos.write((packagename + "\n").getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.getLogger().e("resultCode=" + resultCode + ",requestCode=" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // The picker returns the chosen package in the "pkg" extra.
                    String pkg = data.getStringExtra("pkg");
                    // If any tile already has this package, the method returns with no change to
                    // the list or the file.
                    for(AppInfo app :mlistAppInfo){
                        if(!TextUtils.isEmpty(app.getPkgName())){
                            if(app.getPkgName().equals(pkg))
                                return ;
                        }
                    }

                    PackageManager packageManager = mContext.getPackageManager();
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                        String appName = (String) packageManager.getApplicationLabel(appInfo);
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        AppInfo pickedApp = new AppInfo.Builder()
                                .appLabel(appName)
                                .pkgName(pkg)
                                .appIcon(icon)
                                .build();
                        // Removing and re-adding keeps the add tile last. For example, 6 fixed
                        // tiles, 2 saved apps and the add tile (9 items) become 10 items, with the
                        // new app at index 8 and the add tile at index 9.
                        mlistAppInfo.remove(addAppinfo);
                        mlistAppInfo.add(pickedApp);
                        mlistAppInfo.add(addAppinfo);
                        mAdapter.setisDelete(false);
                        mAdapter.setData(mlistAppInfo);
                        mAdapter.notifyDataSetChanged();
                        // Written only after PackageManager resolved the package, so an
                        // unresolvable pick never reaches the file.
                        writeAppData(pkg);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        }

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("3333333", "55555555");
        Logger.getLogger().e("onKeyDown" + mAdapter + ",action=" + event.getAction());
        // Only a back key-down resets drag and delete mode. It returns true to report the key as
        // handled even when the adapter is not yet set; every other key or action returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mAdapter != null) {
                Common.isDrag = false;
                dragGrid.refresh();
                mAdapter.setisDelete(false);
                mAdapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

}
