/*
 * Hosts a four-page ViewPager of order lists, with four tab labels above it and a line under the
 * selected tab. Tapping a tab moves the pager; swiping moves the line by changing its left margin,
 * and selecting a page turns that tab's label black and the others gray. initTabLineWidth measures
 * the screen, sizes the line to a quarter of it and stores screenWidth, which the scroll handler
 * uses to place the line. currentIndex holds the last selected page and tells the scroll handler
 * which way the user is moving.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.FragmentAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;


public class MainTab_So extends BaseFragment {
	View rootView;
	Context ctx;
	private ViewPager mPageVp;
	private FragmentAdapter mFragmentAdapter;
	
	private So_ErrorFragment m_So_Error_Fg;
	private So_OriginalFragment m_So_Original_Fg;
	private So_DeliverFragment m_So_Deliver_Fg;
	private So_FinishFragment m_So_Finish_Fg;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private TextView txt_so_original,txt_so_deliver,txt_so_finish,txt_so_error;
	private TextView txt_tab_line;
	LinearLayout tab_so_original;
	LinearLayout tab_so_deliver;
	LinearLayout tab_so_finish;
	LinearLayout tab_so_error;
	
	/**
	 * margin_left is added to every computed left margin and margin_left_right is taken from the
	 * line width, so with 10 and 20 the line sits 10 px in from each side of its quarter.
	 */
	Integer margin_left = 10;
	Integer margin_left_right = 20;
	
	/**
	 * Starts at 0 to match the first page shown and is updated only in onPageSelected.
	 */
	private int currentIndex;
    private int screenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_main_so, container, false);
		ctx = v.getContext();
		rootView = v;
		findById();
		init();
		initTabLineWidth();
		return rootView;
	}

	private void findById() {
		txt_so_original = (TextView) rootView.findViewById(R.id.txt_so_original);
        txt_so_deliver = (TextView) rootView.findViewById(R.id.txt_so_deliver);
        txt_so_finish = (TextView) rootView.findViewById(R.id.txt_so_finish);
        txt_so_error = (TextView) rootView.findViewById(R.id.txt_so_error);
        
        txt_tab_line = (TextView) rootView.findViewById(R.id.txt_tab_line);
        mPageVp = (ViewPager) rootView.findViewById(R.id.id_page_vp);

        tab_so_original = (LinearLayout) rootView.findViewById(R.id.tab_so_original);
        tab_so_deliver = (LinearLayout) rootView.findViewById(R.id.tab_so_deliver);
        tab_so_finish = (LinearLayout) rootView.findViewById(R.id.tab_so_finish);
        tab_so_error = (LinearLayout) rootView.findViewById(R.id.tab_so_error);
        tab_so_original.setOnClickListener(tab_So_OnClickListener);
        tab_so_deliver.setOnClickListener(tab_So_OnClickListener);
        tab_so_finish.setOnClickListener(tab_So_OnClickListener);
        tab_so_error.setOnClickListener(tab_So_OnClickListener);
	}
	/**
	 * The first three tabs are matched by id, and any other view, in practice tab_so_error, falls
	 * through to page 3.
	 */
	View.OnClickListener tab_So_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tab_so_original) {
				mPageVp.setCurrentItem(0);
			} else if (v.getId() == R.id.tab_so_deliver) {
				mPageVp.setCurrentItem(1);
			}else if (v.getId() == R.id.tab_so_finish) {
				mPageVp.setCurrentItem(2);
			}else{
				mPageVp.setCurrentItem(3);
			}
		}
	};
	private void init() {
		m_So_Original_Fg = new So_OriginalFragment();
		m_So_Deliver_Fg = new So_DeliverFragment();
		m_So_Finish_Fg = new So_FinishFragment();
		m_So_Error_Fg = new So_ErrorFragment();
		
		// The list is rebuilt here, replacing the one made at field initialization, so a second
		// view creation does not append four more fragments.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(m_So_Original_Fg);
		mFragmentList.add(m_So_Deliver_Fg);
		mFragmentList.add(m_So_Finish_Fg);
		mFragmentList.add(m_So_Error_Fg);
		
		// The child fragment manager ties the four pages to this fragment's lifecycle rather than
		// to the activity's.
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// A limit of 3 keeps all four pages alive, since up to three pages on each side of the
		// current one are retained.
		mPageVp.setOffscreenPageLimit(3);
        mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// move the tab indicator line along with the swipe
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txt_tab_line.getLayoutParams();
                Log.e("offset:", offset + "");
                // Each branch pairs the last selected page with the page being scrolled; with
                // screenWidth 1080 the quarter is 270, so index 0, position 0 at offset 0.5 gives
                // (int)(135 + 0) + 10 = 145. Swiping back from page 1 (position 0) at offset 0.75
                // gives (int)(-67.5 + 270) + 10 = 212. Pairs not listed here leave the margin
                // unchanged.
                if (currentIndex == 0 && position == 0) {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4))+margin_left;
                }
                else if (currentIndex == 1 && position == 0) {
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4))+margin_left;
                }
                else if (currentIndex == 1 && position == 1) {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4))+margin_left;
                }
                else if (currentIndex == 2 && position == 1) {
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4))+margin_left;
                }
                else if (currentIndex == 2 && position == 2) {
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4))+margin_left;
                }
                else if (currentIndex == 3 && position == 2) {
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4))+margin_left;
                }
                txt_tab_line.setLayoutParams(lp);
			}
			
			@Override
			public void onPageSelected(int position) {
				resetTextView();
                // resetTextView grays all four labels first, so after each selection only the
                // selected one is black.
                ColorStateList csl1 = ctx.getResources().getColorStateList(R.color.text_black);
                switch (position) {
				case 0:
					txt_so_original.setTextColor(csl1);
					break;
				case 1:
					txt_so_deliver.setTextColor(csl1);
					break;
				case 2:
					txt_so_finish.setTextColor(csl1);
					break;
				case 3:
					txt_so_error.setTextColor(csl1);
					break;

				default:
					break;
				}
                // Set after the recoloring and read by later onPageScrolled calls to pick the
                // branch for the next swipe.
                currentIndex = position;
			}
		});
	}
	
    private void initTabLineWidth() {    
        DisplayMetrics dpMetrics = new DisplayMetrics();   
        // getActivity is available here because onCreateView runs after the fragment is attached.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txt_tab_line.getLayoutParams();
        // With a 1080 px screen the line is 1080 / 4 - 20 = 250 px wide, integer division dropping
        // any remainder.
        lp.width =  screenWidth/ 4-margin_left_right;
        txt_tab_line.setLayoutParams(lp);    
    }    
	
	private void resetTextView() {
		ColorStateList csl1 = ctx.getResources().getColorStateList(R.color.text_gray);
		txt_so_original.setTextColor(csl1);
		txt_so_deliver.setTextColor(csl1);
		txt_so_finish.setTextColor(csl1);
		txt_so_error.setTextColor(csl1);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
