/*
 * Inflates the question-bank page and binds each of its five tiles to one call of
 * ApkJumpUtil.aiTiku. Each call passes the application instance and the token read from storage at
 * click time. Each listener reads tikuSelectChapterBean when it is clicked, not when it is bound.
 * isValidContext checks whether the host Activity is still usable, and showNoselectChapterView
 * calls it only once the fragment is attached.
 */
package com.garsavel.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsavel.launcher.model.TikuSelectChapterBean;
import com.garsavel.launcher.util.ApkJumpUtil;

/**
 * Five tiles each open aiTiku with their own mode: bj 1, jdc 2, znzj 3, ctb 4, scj 5. The fourth
 * argument is always -1.
 */
public class MyFragmentTiku extends BaseFragment {
    private RelativeLayout bj;
    private ImageView znzj,jdc,ctb,scj;
    private TikuSelectChapterBean tikuSelectChapterBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fg11_content, container, false);
        initShowView(view);
        return view;
    }

    private void initShowView(View view) {
        bj = view.findViewById(R.id.bj);
        znzj = view.findViewById(R.id.znzj);
        jdc = view.findViewById(R.id.jdc);
        ctb = view.findViewById(R.id.ctb);
        scj = view.findViewById(R.id.scj);

        // bj is a RelativeLayout while the other four are ImageViews, and all of them take the
        // same listener type.
        bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subject id is sent only when the bean exists and the id is non-empty.
                // Otherwise -1 is passed. A non-numeric id makes parseInt throw
                // NumberFormatException.
                if(tikuSelectChapterBean!=null&&!TextUtils.isEmpty(tikuSelectChapterBean.getSubjectId())){
                    // The token is read through getContext() at click time, so a login after the
                    // view was built is used.
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 1, -1, Integer.parseInt(tikuSelectChapterBean.getSubjectId()));
                }else{
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 1, -1, -1);
                }
            }
        });
        znzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tikuSelectChapterBean!=null&&!TextUtils.isEmpty(tikuSelectChapterBean.getSubjectId())){
                    // Same branch as bj but with mode 3; a null bean or empty subject id falls to
                    // the -1 call.
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 3, -1, Integer.parseInt(tikuSelectChapterBean.getSubjectId()));
                }else{
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 3, -1, -1);
                }
            }
        });
        jdc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tikuSelectChapterBean!=null&&!TextUtils.isEmpty(tikuSelectChapterBean.getSubjectId())){
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 2, -1, Integer.parseInt(tikuSelectChapterBean.getSubjectId()));
                }else{
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 2, -1, -1);
                }
            }
        });
        ctb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tikuSelectChapterBean!=null&&!TextUtils.isEmpty(tikuSelectChapterBean.getSubjectId())){
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 4, -1, Integer.parseInt(tikuSelectChapterBean.getSubjectId()));
                }else{
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 4, -1, -1);
                }
            }
        });
        scj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tikuSelectChapterBean!=null&&!TextUtils.isEmpty(tikuSelectChapterBean.getSubjectId())){
                    // The last tile uses mode 5 under the same rule.
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 5, -1, Integer.parseInt(tikuSelectChapterBean.getSubjectId()));
                }else{
                    ApkJumpUtil.aiTiku(MyApp.getInstance(), Common.readToken(getContext()), 5, -1, -1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Only calls through; the tiles keep the listeners set in onCreateView.
        super.onResume();
    }

    private void getUserKnowledgeData(TikuSelectChapterBean tikuSelectChapterBean) {
    }

    //判断当前Activity 是否可用
    private boolean isValidContext(Context context ){
        if(context != null) {
            try {
                // A Context that is not an Activity makes this cast throw ClassCastException, and
                // the catch below turns that into true.
                Activity activity = (Activity) context;

                // Either state means the Activity is going away, so work that needs its window
                // should stop.
                if (activity.isDestroyed() || activity.isFinishing() ){
                    Log.i("YXH", "Activity is invalid. isDestoryed-->"+activity.isDestroyed() + " isFinishing-->"+ activity.isFinishing());
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception here counts the context as valid.
                return true;
            }

        }
        // A null context also reaches this line and counts as valid.
        return true;
    }


    private void showNoselectChapterView() {
        // getActivity() is null while the fragment is detached, so this returns before any
        // Activity check.
        if(getActivity()==null){
        return;
    }
        try {
            if (!isValidContext(getActivity())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
