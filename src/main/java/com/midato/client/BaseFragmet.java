/*
 * Base Fragment that gives subclasses shared integer status codes, private paging defaults and
 * fields for a footer, progress bar, loading dialog and data/no-data areas; it defines no methods,
 * so other code must assign these views.
 */
package com.midato.client;

import android.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.midato.client.core.ui.SwDialogLoading;

public class BaseFragmet extends Fragment {

	// 状态
	protected final static int LOAD_SUCCESS = 1;

	public final static int ReLoad_Data = 90;
	public final static int FRESH_DATA = 52;// 刷新页面
	protected final static int LOAD_MORE_SUCCESS = 3;

	protected final static int NO_MORE_INFO = 4;

	public final static int CHANGE_NUMBER = 80;
	public final static int LOAD_NODATA = 12;
	public final static int OPT_CLICK = 51;
	protected final static int LOAD_HASDATA = 11;
	protected final static int INTERNET_FAILURE = -1;
	protected final static int LOAD_NEW_INFO = 5;
	protected final static int LOAD_SHOW = 21;
	protected final static int LOAD_HIDE = 22;

	/**
	 * Paging starts at page 0 with 10 items per page; both fields are private, so subclasses
	 * cannot read them directly.
	 */
	private int page = 0;
	private int size = 10;
	RelativeLayout footerView;
	protected ProgressBar moreProgressBar;

	protected SwDialogLoading dialogLoading;

	private View areaData;
	private View areaNoData;

}
