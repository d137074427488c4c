/*
 * Builds eight example records, each a category label plus three sample phrases, and shows one
 * record per page in a ViewPager. Each page is a nested fragment that gets the whole list and its
 * own index through its arguments bundle, then shows the four texts of that record. Tapping a text
 * passes that text to IflytekUtil.startiflytek when IflytekUtil.isRun is set; otherwise it sets
 * the flag and forwards a tag string to the application's bottom button listener. A separate
 * method plays the rocket frame animation, slides the rocket up and then shows a toast.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.launcher.model.AIeye;
import com.garsavel.launcher.util.IflytekUtil;

import java.util.ArrayList;

public class MyFragmentZnyy extends BaseFragment {

	private static final String TAG = "MyFragment1";
	private ImageView ivRocket;
	private RelativeLayout cloud;
	private ArrayList<AIeye> gridList;
	/**
	 * addList replaces these with new literal arrays, and its loop reads indices 0 to 7, so each
	 * must hold at least eight entries.
	 */
	private String[] text1s = new String[8];
	private String[] text2s = new String[8];
	private String[] text3s = new String[8];
	private String[] text4s = new String[8];
	private boolean isStop = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflatePage(inflater, container, R.layout.fg10_content);
		ivRocket = view.findViewById(R.id.ivRocket);
		cloud = view.findViewById(R.id.cloud);
		// The list outlives the view, so it survives when onCreateView runs again; addList clears
		// it first, so the pager gets eight items rather than sixteen.
		if (gridList == null) {
			gridList = new ArrayList<>();
		}
		Log.i(TAG, "initData: ");
		addList();
		// The examples, one page each (PlaceholderFragment).
		ViewPager pager = view.findViewById(R.id.vp_ai);
		// Page count follows gridList, which holds eight items after addList; getItem builds a
		// fresh page fragment for a position and hands it the shared list.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return PlaceholderFragment.newInstance(gridList, position);
			}

			@Override
			public int getCount() {
				return gridList.size();
			}
		});
		return view;
	}


	/**
	 * 火箭上升动画，结束后提示清理完成
	 */
	private void startTranslateAnimation() {
		// Slides from the view's own place to 800 pixels higher on the Y axis. With fill-after
		// off, the view snaps back when the slide ends, and the end listener hides it there.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -800);
		animation.setFillAfter(false);
		animation.setDuration(900);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ivRocket.setVisibility(View.VISIBLE);
				cloud.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivRocket.setVisibility(View.GONE);
				cloud.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "清理完成!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		ivRocket.setVisibility(View.VISIBLE);
		cloud.setVisibility(View.VISIBLE);
		// The cast requires the rocket's background to be an AnimationDrawable; any other drawable
		// throws ClassCastException here.
		AnimationDrawable drawable = (AnimationDrawable) ivRocket
				.getBackground();
		// Starting is skipped if the frames are already running, so a second call does not restart
		// them.
		if (!drawable.isRunning()) {
			drawable.start();
		}
		// The slide begins 1000 ms after the frames start and lasts 900 ms, so the toast appears
		// about 1.9 s after the call.
		ivRocket.postDelayed(new Runnable() {
			@Override
			public void run() {
				ivRocket.startAnimation(animation);
			}
		}, 1000);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause: ");
	}

	private void addList() {
		// Clearing keeps the list at exactly the eight entries built below.
		if (gridList.size() > 0)
			gridList.clear();
		text1s = new String[]{"查单词", "翻译","查询", "互问互答", "娱乐", "时间与闹钟", "天气", "打开应用"};
		text2s = new String[]{"苹果用英文怎么说", "我要去上学用英文怎么说", "百家姓有哪些", "卫生纸属于什么垃圾", "我想听笑话", "每天早上8点提醒我背单词", "今天天气怎么样", "打开错题本"};
		text3s = new String[]{"funny用中文怎么说", "星期六的英文单词", "中国的首都在哪里", "香蕉的热量是多少", "我想听下雨的声音", "设置晚上9点的闹钟", "明天是阴天吗？", "我想评测单词"};
		text4s = new String[]{"young的中文", "翻译一下a wonderful day", "5月8日出生是什么星座", "有什么经典名句吗", "我想看郭德纲的小品", "这周三是几月几号", "这周六热不热", "我要翻译"};
		// Index i takes the i-th element of all four arrays; for example, i = 0 gives category
		// "查单词" with its three phrases "苹果用英文怎么说", "funny用中文怎么说" and "young的中文".
		for (int i = 0; i < 8; i++) {
			AIeye aIeye = new AIeye();
			aIeye.setText1(text1s[i]);
			aIeye.setText2(text2s[i]);
			aIeye.setText3(text3s[i]);
			aIeye.setText4(text4s[i]);
			gridList.add(aIeye);
		}
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_STRING = "section_string";
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Creates a fragment showing the given item of the list.
		 */
		public static PlaceholderFragment newInstance(ArrayList<AIeye> list, int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			// Every page's arguments carry the complete list; the number stored next to it picks
			// which entry that page shows.
			args.putSerializable(ARG_SECTION_STRING, list);
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public static Context context;


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.ai_gridview_item, container, false);
			final ArrayList<AIeye> aIeyes = (ArrayList<AIeye>) getArguments().getSerializable(ARG_SECTION_STRING);
			final int position = (int) getArguments().get(ARG_SECTION_NUMBER);
			TextView text1 = (TextView) rootView.findViewById(R.id.text1);
			TextView text2 = (TextView) rootView.findViewById(R.id.text2);
			TextView text3 = (TextView) rootView.findViewById(R.id.text3);
			TextView text4 = (TextView) rootView.findViewById(R.id.text4);
			// Concatenating with "" turns a null text into the string "null" rather than passing
			// null to setText.
			text1.setText("" + aIeyes.get(position).getText1());
			text2.setText("" + aIeyes.get(position).getText2());
			text3.setText("" + aIeyes.get(position).getText3());
			text4.setText("" + aIeyes.get(position).getText4());
			text1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the flag is clear, this tap only sets it and calls the bottom button
					// listener with the tag string, so the phrase is not sent; a later tap, with
					// the flag now set, sends it.
					if (IflytekUtil.isRun) {
						Log.i(TAG, "onClicdk: 在运行");
						IflytekUtil.startiflytek(getActivity(), aIeyes.get(position).getText1());
					}else {
						Log.i(TAG, "onClicdk: 不在运行");
						IflytekUtil.isRun = true ;
						MyApp.getInstance().mBottomBtnOnClickListener.onClick(getResources().getString(R.string.tag_args_znyy));
					}
				}
			});
			// Same branch as the first listener; only the text sent differs, here the second text.
			text2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IflytekUtil.isRun) {
						Log.i(TAG, "onClicdk: 在运行");
						IflytekUtil.startiflytek(getActivity(), aIeyes.get(position).getText2());
					}else {
						Log.i(TAG, "onClicdk: 不在运行");
						IflytekUtil.isRun = true ;
						MyApp.getInstance().mBottomBtnOnClickListener.onClick(getResources().getString(R.string.tag_args_znyy));
					}
				}
			});
			// Same branch as the first listener, sending the third text.
			text3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IflytekUtil.isRun) {
						Log.i(TAG, "onClicdk: 在运行");
						IflytekUtil.startiflytek(getActivity(), aIeyes.get(position).getText3());
					}else {
						Log.i(TAG, "onClicdk: 不在运行");
						IflytekUtil.isRun = true ;
						MyApp.getInstance().mBottomBtnOnClickListener.onClick(getResources().getString(R.string.tag_args_znyy));
					}
				}
			});
			// Same branch as the first listener, sending the fourth text.
			text4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IflytekUtil.isRun) {
						Log.i(TAG, "onClicdk: 在运行");
						IflytekUtil.startiflytek(getActivity(), aIeyes.get(position).getText4());
					}else {
						Log.i(TAG, "onClicdk: 不在运行");
						IflytekUtil.isRun = true ;
						MyApp.getInstance().mBottomBtnOnClickListener.onClick(getResources().getString(R.string.tag_args_znyy));
					}
				}
			});
			return rootView;
		}
	}

}
