/*
 * Toolbar that inflates its own layout and adds it as one child spanning the toolbar's width; the
 * layout holds a title, a search box, left and right icons, right text and a count badge. The
 * three-argument constructor builds this layout and then applies optional XML attributes: a left
 * icon, a right icon, and a flag that shows the search box in place of the title. The show, hide
 * and set methods toggle visibility or set content on those inner views, and most skip the work
 * when a view is null. The one-argument constructor does not build the layout; only setTitle
 * builds it later.
 */
package com.symevia.kangbao.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;

public class CustomToolBar extends Toolbar {


	/**
	 * Inner Toolbar from the inflated layout; hiding it or setting its color changes the bar's
	 * background area.
	 */
	private Toolbar mToolbar;
	private View mView;
	private LayoutInflater mInflater;
	private ImageView ivRight;

	private ImageView ivBack;
	private RelativeLayout rlNum;
	private TextView tvNum;
	public EditText etSearch;
	public TextView tvLeft;
	public TextView tvRight;

	public CustomFontTextview tvTitle;

	/**
	 * Does not call initView, so the inner views stay null until setTitle builds them; until then,
	 * the null-checked methods do nothing.
	 */
	public CustomToolBar(Context context) {
		super(context);
	}

	public CustomToolBar(Context context, @Nullable AttributeSet attrs) {
		// Routes through the three-argument constructor with the theme's toolbarStyle, so the
		// inner layout is built.
		this(context, attrs, R.attr.toolbarStyle);
	}

	public CustomToolBar(Context context, @Nullable AttributeSet attrs,
						 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		// Sets the Toolbar's own start and end content insets to zero, so the inflated layout can
		// reach both edges.
		setContentInsetsRelative(0,0);

		if(attrs!=null){
			TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(getContext(),
					attrs, R.styleable.CustomToolBar, defStyleAttr, 0);

			// Reads by position in the CustomToolBar styleable array, so the attribute order
			// declared there decides what indices 0, 1 and 2 mean.
			Drawable leftIcon = typedArray.getDrawable(0);
			if(leftIcon!=null){
				setLeftButtonIcon(leftIcon);
			}

			Drawable rightIcon = typedArray.getDrawable(1);
			if(rightIcon!=null){
				setRightButtonIcon(rightIcon);
			}

			boolean isShowSearchView = typedArray.getBoolean(2, false);
			// The search flag swaps the title for the search box; a later setTitle shows the title
			// again.
			if(isShowSearchView){
				showSearchView();
				hideTitleView();
			}

			// The typed array is recycled only after all three reads.
			typedArray.recycle();

		}
	}

	//初始化数据
	public void initView() {
		// The null check means repeat calls, such as those from setTitle, never add a second copy
		// of the layout.
		if (mView == null) {
			mInflater = LayoutInflater.from(getContext());
			mView = mInflater.inflate(R.layout.view_toolbar, null);
			mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
			etSearch = (EditText) mView.findViewById(R.id.vtb_et_search);
			tvTitle = (CustomFontTextview) mView.findViewById(R.id.vtb_tv_title);
			// setTextSize(float) takes sp, so the title is 13sp and the left text 12sp.
			tvTitle.setTextSize(13);
			tvRight = (TextView) mView.findViewById(R.id.vtb_tv_right);
		tvLeft = (TextView) mView.findViewById(R.id.vtb_tv_left);
		tvLeft.setTextSize(12);

		tvNum = (TextView) mView.findViewById(R.id.vtb_tv_num);
		ivRight = (ImageView) mView.findViewById(R.id.vtb_iv_right);
		ivBack = (ImageView) mView.findViewById(R.id.vtb_iv_back);
		rlNum = (RelativeLayout) mView.findViewById(R.id.vtb_rl_num);
			Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
					Toolbar.LayoutParams.MATCH_PARENT,
					Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			// The layout fills the toolbar's width, wraps its height and is centered horizontally.
			addView(mView, lp);

		}
	}

	/**
	 * 隐藏購物車圖標
	 */
	public void hideShoppingCartNumLayout() {
		if (rlNum != null) {
			rlNum.setVisibility(GONE);
		}
	}

	/**
	 * 显示購物車圖標
	 */
	public void showShoppingCartNumLayout() {
		if (rlNum != null) {
			rlNum.setVisibility(VISIBLE);
			// Showing the layout also forces the count text visible, even if it holds no text.
			tvNum.setVisibility(VISIBLE);
		}
	}

    /**
     * 添加隐藏SearchView的方法
     */
    public void hideEditTextSearch() {
          // Same effect as hideSearchView.
          if (etSearch != null) {
              etSearch.setVisibility(GONE);
           }
         }
     /**
      * 添加搜索栏的显示方法
      */
    public void showEditTextSearch() {
           if (etSearch != null) {
               etSearch.setVisibility(VISIBLE);
            }
        }
	/*设置購物車數量*/
	public void setShoppingCartNumTextView(String text) {
		if (tvNum != null) {
			tvNum.setText(text);
			// Makes the count text visible, but rlNum keeps its own visibility, so the count only
			// appears if that layout is shown.
			tvNum.setVisibility(VISIBLE);
		}
	}

	/*设置右方文字*/

	public void setRightText(String textstr){
		if (tvRight!=null){
			tvRight.setText(textstr);
			tvRight.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏toolbar背景区域
	 */
	public void hideToolbarBackground() {
		if (mToolbar != null) {
			mToolbar.setVisibility(GONE);
		}
	}

	/**
	 * 显示toolbar背景区域
	 */
	public void showToolbarBackground() {
		if (mToolbar != null) {
			mToolbar.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置标题栏的显示颜色
	 * @param color
	 */
	public void setToolbarBackground(int color) {
		// color is a color resource id, not an ARGB value. mToolbar is not null-checked, so
		// initView must have run.
		mToolbar.setBackgroundColor(getResources().getColor(color));
	}

	/**
	 * 设置toolbar标题
	 */
	@Override
	public void setTitle(int resId) {
		// Calling initView here lets instances made with the one-argument constructor build their
		// layout on first use.
		initView();
		setTitle(getContext().getText(resId));
	}

	/**
	 * 设置toolbar文字
	 */
	@Override
	public void setTitle(CharSequence title) {
		initView();
		if (tvTitle != null) {
			tvTitle.setText(title);
			// Setting a title re-shows tvTitle, even if hideTitleView or the search flag had
			// hidden it.
			showTitleView();
		}
	}

	/**
	 * 隐藏标题
	 */
	public void hideTitleView() {
		if (tvTitle != null) {
			tvTitle.setVisibility(GONE);
		}
	}

	/**
	 * 显示标题
	 */
	public void showTitleView() {
		if (tvTitle != null) {
			tvTitle.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏左边按钮
	 */
	public void hideIvBack() {
		if (ivBack != null) {
			ivBack.setVisibility(GONE);
		}
	}

	/**
	 * 显示左边按钮
	 */
	public void showIvBack() {
		if (ivBack != null) {
			ivBack.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏右边按钮
	 */
	public void hideIvRight() {
		if (ivRight != null) {
			ivRight.setVisibility(GONE);
		}
	}

	/**
	 * 显示右边按钮
	 */
	public void showIvRight() {
		if (ivRight != null) {
			ivRight.setVisibility(VISIBLE);
		}
	}

	/**
	 * 显示搜索框
	 */
	public void showSearchView() {
		if (etSearch != null) {
			etSearch.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏搜索框
	 */
	public void hideSearchView() {
		if (etSearch != null) {
			etSearch.setVisibility(GONE);
		}
	}

	/**
	 * 设置右边按钮
	 *
	 * @param icon
	 */
	public void setRightButtonIcon(Drawable icon) {
		if (ivRight != null) {
			ivRight.setImageDrawable(icon);
			// Setting an icon also makes the right button visible.
			ivRight.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置右边按钮图标
	 *
	 * @param resId
	 */
	public void setRightButtonIcon(int resId) {
		if (ivRight != null) {
			ivRight.setImageDrawable(getResources().getDrawable(resId));
			ivRight.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置左边按钮
	 *
	 * @param icon
	 */
	public void setLeftButtonIcon(Drawable icon) {
		if (ivBack != null) {
			ivBack.setImageDrawable(icon);
			ivBack.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置左边按钮
	 *
	 * @param resId
	 */
	public void setLeftButtonIcon(int resId) {
		if (ivBack != null) {
			ivBack.setImageDrawable(getResources().getDrawable(resId));
			ivBack.setVisibility(VISIBLE);
		}
	}

	/**
	 * 给右边按钮添加监听事件
	 */
	public void setRightButtonOnClickLinster(OnClickListener linster) {
		// Not null-checked, so initView must have run; one listener serves both the right icon and
		// the right text.
		ivRight.setOnClickListener(linster);
		tvRight.setOnClickListener(linster);
	}

	/**
	 * 给左边按钮添加监听事件
	 */
	public void setIvBackOnClickLinster(OnClickListener linster) {
		ivBack.setOnClickListener(linster);
	}

}
