/*
 * Runs a five-tab update screen. A RadioGroup maps each tab to one reusable fragment, and
 * switchFragment adds or shows that fragment while hiding the rest. currentFragment records the
 * visible page, and the exit paths read it so the user cannot leave while third is verifying or
 * four is downloading without confirming in a shared dialog. A connectivity receiver lives from
 * onCreate to onDestroy and opens a no-network dialog when the active network is missing or
 * disconnected. haveNet runs the same check when tabs one and four are selected.
 */
package com.garsavel.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.launcher.BaseThemeActivity;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.CheckFileAndDown;
import com.garsavel.launcher.view.UIGroupButtomView;
import com.landarix.ziputil.ArchiverManager;
import com.landarix.ziputil.IArchiverListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class UpdateActivity extends BaseThemeActivity implements RadioGroup.OnCheckedChangeListener,CancelAdapt {
    RadioGroup radioGroup;
    RadioButton button2;
    private UIGroupButtomView rb_channel;
    private UIGroupButtomView rb_channe2;
    private UIGroupButtomView rb_channe3;
    private UIGroupButtomView rb_channe4;
    private UIGroupButtomView rb_channe5;
    
    /**
     * Holds the fragment last passed to switchFragment. onExit, onKeyDown and the exit dialog
     * compare it by identity with third and four. It starts as a fresh Fragment that no
     * transaction in this class adds.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * The five tab fragments are created once per activity and reused, so their fields (such as
     * isDownload) keep their values across tab changes.
     */
    private FragmentOta first = new FragmentOta();
    private Fragment2 second = new Fragment2();
    private Fragment3 third = new Fragment3();
    private Fragment4 four = new Fragment4();
    private Fragment5 five = new Fragment5();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        paths = new ArrayList<>();
        // Resets the static CheckFileAndDown.isAllDownSus flag to true on every creation, before
        // any fragment is shown.
        CheckFileAndDown.isAllDownSus = true;
        initViews();

        // Shows first directly rather than through the RadioGroup, so onCheckedChanged and its
        // haveNet check do not run at startup.
        switchFragment(first).commit();
        // Registration here must stay paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onBackPressed() {       
        super.onBackPressed();        
    }
    /**
     * Takes a View, so it can serve as a click handler. It asks for confirmation only while
     * third's pro view is visible or four.isDownload is true, and otherwise finishes at once.
     * onKeyDown repeats the same checks, so both must change together.
     */
    public void onExit(View view){
        if (currentFragment == third) {          
            if (third.pro.getVisibility() == View.VISIBLE) {               
                showExitDialog("还未校验完成， 确定退出吗 ？");
                return;
            }
        }else if (currentFragment == four) {
            if (four.isDownload) {               
                showExitDialog("还未完成下载， 确定退出吗 ？");
                return;
            }
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not finish and the exit
        // dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {            
            if (currentFragment == third) {          
                if (third.pro.getVisibility() == View.VISIBLE) {               
                    showExitDialog("还未校验完成， 确定退出吗 ？");
                    return true;
                }
            }else if (currentFragment == four) {
                if (four.isDownload) {               
                    showExitDialog("还未完成下载， 确定退出吗 ？");
                    return true;
                }
            }            
        }
        // Other keys, or back with no work running, get the default handling; for back this
        // finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    List<String> paths ;
    /**
     * Unpacks sourcePath into destPath through ArchiverManager and drives a local progress dialog
     * from the listener callbacks. Each callback posts its dialog work through runOnUiThread, so
     * the dialog is touched only on the UI thread whichever thread calls the listener. For
     * example, onProgressArchiver(3, 10) sets max 10 and progress 3, so the bar shows 30 percent.
     */
    private void archiver(String sourcePath, String destPath){
        ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("解压中，请稍候...");
        dialog.setTitle("解压文件");
        // Only outside touches are blocked; the dialog is still cancelable with the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        ArchiverManager.getInstance().doUnArchiver(sourcePath, destPath, "", new IArchiverListener() {
            @Override
            public void onStartArchiver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });

            }

            @Override
            public void onProgressArchiver(int count, int max) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMax(max);
                        dialog.setProgress(count);
                    }
                });

            }

            @Override
            public void onEndArchiver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Returns the transaction without committing it, so every caller must call commit. A
     * fragment's first display adds it to R.id.fragment, tagged with its class name; later
     * displays only hide and show. For example, first then third gives hide(first) plus
     * add(third), and going back to first gives hide(third).show(first). The views of already
     * added fragments are therefore kept rather than rebuilt.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
            }
            transaction.add(R.id.fragment, fragment, fragment.getClass().getName()); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragment).show(fragment); // 隐藏当前的fragment，显示下一个
        }
        // Updated before the caller commits, so currentFragment names the requested page even
        // while the transaction is still pending.
        currentFragment = fragment;
        return transaction;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }
    /**
     * The group listener is this activity, so each tab change arrives at onCheckedChanged. button2
     * and rb_channe2 are looked up from the same id.
     */
    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(this);
        button2 = (RadioButton) findViewById(R.id.rb_channe2);
        rb_channel = (UIGroupButtomView) findViewById(R.id.rb_channel);
        rb_channe2 = (UIGroupButtomView) findViewById(R.id.rb_channe2);
        rb_channe3 = (UIGroupButtomView) findViewById(R.id.rb_channe3);
        rb_channe4 = (UIGroupButtomView) findViewById(R.id.rb_channe4);
        rb_channe5 = (UIGroupButtomView) findViewById(R.id.rb_channe5);
    }

    public void allDown(View view) {
    }

    /**
     * Starts another app's activity by explicit package and class name. If that component is
     * missing, startActivity throws, and the exception is only printed, so the user stays on this
     * screen.
     */
    public void onClick(View view){
        try {
            Intent intent = new Intent();
            intent.setClassName("com.ccapp.update.otaupgrade", "com.ccapp.update.otaupgrade.UpdateActivity");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case shows its tab's fragment, then paints that tab color_select and the other four
        // color_default. Tabs one and four also call haveNet, which may open the no-network
        // dialog; the page switch happens whatever haveNet returns.
        switch (checkedId) {
            case R.id.rb_channel:
                switchFragment(first).commit();
                haveNet();
                rb_channel.setTextColor(getResources().getColor(R.color.color_select));
                rb_channe2.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe3.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe4.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe5.setTextColor(getResources().getColor(R.color.color_default));
                break;
            case R.id.rb_channe2:
                switchFragment(second).commit();
                rb_channe2.setTextColor(getResources().getColor(R.color.color_select));
                rb_channel.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe3.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe4.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe5.setTextColor(getResources().getColor(R.color.color_default));
                break;
            case R.id.rb_channe3:
                switchFragment(third).commit();
                rb_channe3.setTextColor(getResources().getColor(R.color.color_select));
                rb_channel.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe2.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe4.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe5.setTextColor(getResources().getColor(R.color.color_default));
                break;
            case R.id.rb_channe4:
                // While third is downloading, tab 4 cannot be entered. group.check re-enters this
                // listener with rb_channe3, which switches to third and colours the tabs.
                if (third.isDownload) {
                    group.check(R.id.rb_channe3);
                    Toast.makeText(UpdateActivity.this, "预制数据下载中", Toast.LENGTH_SHORT).show();
                    // The break skips the tab-4 colouring below, leaving the colours that the
                    // nested rb_channe3 call already applied.
                    break;
                }else {
                    switchFragment(four).commit();
                    haveNet();
                }
               
                // Reached only when four was actually shown.
                rb_channe4.setTextColor(getResources().getColor(R.color.color_select));
                rb_channel.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe3.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe2.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe5.setTextColor(getResources().getColor(R.color.color_default));
                break;
            case R.id.rb_channe5:
                switchFragment(five).commit();
                rb_channe5.setTextColor(getResources().getColor(R.color.color_select));
                rb_channel.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe2.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe3.setTextColor(getResources().getColor(R.color.color_default));
                rb_channe4.setTextColor(getResources().getColor(R.color.color_default));
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for switching to the download page from code rather than by a tap. Unlike the
     * tab-4 case, it does not check third.isDownload or call haveNet.
     */
    public void goDown(){
        // The listener is detached so that setChecked below does not re-enter onCheckedChanged and
        // switch to four. It must be reattached at the end, or the tabs stop switching pages.
        radioGroup.setOnCheckedChangeListener(null);
        switchFragment(four).commit();
        rb_channe4.setTextColor(getResources().getColor(R.color.color_select));
        rb_channel.setTextColor(getResources().getColor(R.color.color_default));
        rb_channe2.setTextColor(getResources().getColor(R.color.color_default));
        rb_channe3.setTextColor(getResources().getColor(R.color.color_default));
        // Checking the button keeps the group's checked id in step with the page, so the tab bar
        // matches the fragment shown.
        rb_channe4.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
    }
    
    PlatSignatureWrapper mPlatformSignature;
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Built on first use and then reused, so repeated network-loss events show the same dialog
     * instead of stacking new ones.
     */
    private AlertDialog netDialog;

    private void showNetDialog(){
        // A dialog that is already built is only shown again, and its listeners stay as first set.
        if (netDialog != null) {netDialog.show();;return;}
        netDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_nonet, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.cancel();
            }
        });
        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override            
            public void onClick(View view) {               
                Intent myIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);               
                // The dialog is cancelled only if the Wi-Fi settings screen starts; if
                // startActivity throws, it stays open.
                try {                   
                    startActivity(myIntent);                   
                    netDialog.cancel();               
                } catch (Exception e) {                   
                    e.printStackTrace();
                }    
            }
        });
        netDialog.setView(view);
        // Non-cancelable, so back does not close it; only the cancel and set buttons do. The key
        // listener also swallows KEYCODE_SEARCH and passes every other key on.
        netDialog.setCancelable(false);
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        netDialog.show();

    }


    /**
     * Shows the no-network dialog when there is no active network or the active network is not
     * connected. The connected Wi-Fi and mobile branches do nothing, so a dialog already on screen
     * stays until the user closes it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                        }else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        }
                    } else {
                        showNetDialog();

                    }
                } else {
                    showNetDialog();
                }
            }
           
        }
    };
    /**
     * Uses isAvailable, unlike the receiver's isConnected. For example, a null NetworkInfo opens
     * the dialog and returns false, and an available network returns true without showing
     * anything.
     */
    private boolean haveNet(){    
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);      
        NetworkInfo info = connectivity.getActiveNetworkInfo();      
        if (info != null && info.isAvailable()) {          
            return true;      
        }else {
            showNetDialog();
        }        
        return false;    
    }


    /**
     * Cached like netDialog, and shared by the verify and download exit prompts.
     */
    private AlertDialog exitDialog;

    private void showExitDialog(String text){
        // The cached dialog may still show an earlier message, so its text is replaced before it
        // is shown again.
        if (exitDialog != null) {
            // the cached dialog may still show the message of an earlier call
            TextView oldTextView = (TextView) exitDialog.findViewById(R.id.text2);
            if (oldTextView != null) {
                oldTextView.setText(text);
            }
            exitDialog.show();
            return;
        }
        exitDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exitdown, null);
        TextView textView = (TextView) view.findViewById(R.id.text2);
        textView.setText(text);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.cancel();
            }
        });
        // The confirm button reads currentFragment when it is clicked rather than when the dialog
        // is built, so the cached dialog calls exit() on whichever of third or four is showing
        // before finishing. On any other page it only closes and finishes. The cancel button above
        // just closes the dialog and leaves the user on the page.
        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentFragment == third) {
                    third.exit();
                }else if (currentFragment == four) {
                    four.exit();
                }
                exitDialog.cancel();
                finish();

            }
        });
        exitDialog.setView(view);
        // As with netDialog, back and outside touches cannot dismiss it, so leaving requires an
        // explicit choice.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;        
            }
        });
        exitDialog.show();
    }

}
