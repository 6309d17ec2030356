/*
 * Wraps a ListView in a FrameLayout with a header laid out just above the visible area. Dragging
 * down at the top of the list shifts the whole content by a negative scroll offset, which reveals
 * the header. For each event, dispatchTouchEvent measures where the header and the first row sit
 * relative to this view, stores them in fields that onInterceptTouchEvent reads, and moves the
 * state among DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. changeHeaderViewByState
 * updates the arrow, text and progress for the new state and starts a Scroller, which
 * computeScroll advances frame by frame. Releasing past the header's full height calls the
 * OnRefreshListener, and the caller ends the refresh with onRefreshComplete.
 */
package com.weldevel.NotificationReceipt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.util.Utils;

public class PullRefreshListView extends FrameLayout{

	//下拉状态
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	//正在刷新状态
	private static final int REFRESHING = 2;
	//刷新完成或未刷新状态
	private static final int DONE = 3;
	/**
	 * Starts in DONE, so the header stays hidden and the scroll offset stays at 0 until a pull or
	 * startRefresh.
	 */
	private int state = DONE;
	
	/**
	 * Set only by startRefresh and cleared by the next REFRESHING pass of changeHeaderViewByState,
	 * so it affects a single scroll target choice.
	 */
	private boolean isAutoProgress = false;
	/**
	 * Once false, no state change makes the last-updated text visible again.
	 */
	private boolean isShowLastUpdateText = true;
	private Context context;
	private OnRefreshListener refreshListener;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private BaseAdapter adapter;
	/**
	 * Y of the previous touch event, not of the press; each ACTION_MOVE overwrites it, so scroll
	 * deltas are per-event increments.
	 */
	private int startY;
	/**
	 * True once a press or move began while the first row's offset was not negative; only then
	 * does ACTION_MOVE change the pull state.
	 */
	private boolean isRecored;
	public MyListView listView;
	/**
	 * Animates the content offset back to 0 or to the header height; computeScroll applies its
	 * positions.
	 */
	private Scroller scroller; //use for pull down automatic
	
	
	//改变箭头图标的上下指方向的变量
	private boolean isBack;
	
	/**
	 * Pull handling in dispatchTouchEvent is skipped until setOnRefreshListener sets this.
	 */
	private boolean isRefreshable;
	private PullListViewFooterView mFooterView;
	
	/**
    * 图标旋转
    * RotateAnimation 图标要旋转
    * 
    * 参数 1 ：fromDegrees：旋转的开始角度。 
	  参数 2：toDegrees：旋转的结束角度。 
	 * 参数 3: pivotXType：X坐标的伸缩模式, ABSOLUTE RELATIVE_TO_SELF RELATIVE_TO_PARENT


	  参数 4：pivotXValue；X坐标的伸缩值 0.5f
	  
	  参数 5：pivotYType：Y坐标的伸缩模式， ABSOLUTE RELATIVE_TO_SELF RELATIVE_TO_PARENT

	  参数 6：pivotYValue；Y坐标的伸缩值
    */
	
	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context);// use for pull Dowm automatic
		
		initHeadview();//初始化下拉头部
		// The header is added first, so the list is drawn over it wherever they overlap; the
		// header is only seen once the content scrolls down.
		listView = new MyListView(context);
		listView.setCacheColorHint(0);
		addView(headView);// Add the headView layout to the top of framelayout
		addView(listView);//Add the listView to the framelayout
		if(getBackground() != null){// an XML background, set by the base constructor before the children existed
			setBackgroundDrawable(getBackground());
		}
		// Clickable makes this view's own onTouchEvent report events as handled, so after
		// onInterceptTouchEvent takes a gesture the rest of it still arrives here.
		setFocusable(true);
		setClickable(true);
		
		//add footerview for load more
		mFooterView = new PullListViewFooterView(context);
		// The footer's child views are handed to the inner list, whose updateGetMoreUi switches
		// them between the load-more states.
		listView.getMoreView = mFooterView;
		listView.getMoreText = (TextView) mFooterView.findViewById(R.id.tips);
		listView.getMoreProgress = (ProgressBar) mFooterView.findViewById(R.id.progress_bar);
		listView.getMoreIVdown = (ImageView) mFooterView.findViewById(R.id.getmore_arrow);
		listView.addFooterView(mFooterView);
		
	}
	
	public void setFooterViewTip(int resid){
		mFooterView.setFooterViewTip(resid);
	}
	public PullListViewFooterView getFooterView(){
		return mFooterView;
	}
	public void showFooterLoading(String text){
		mFooterView.showLoading(text);
	}
	public void hiddenFooterLoading(){
		mFooterView.hidenLoading();
	}
	public void setFooterViewStatus(int status){
		mFooterView.setStatus(status);
	}
	

	public void addHeaderView(View item){
		listView.addHeaderView(item);
	}
	
	public void removeHeaderView(View item){
		listView.removeHeaderView(item);
	}
	
	public void addFooterView(View item){
		listView.addListViewFooterView(item);
	}
	
	public void removeFooterView(View item){
		listView.removeListViewFooterView(item);
	}
	
	public void setDefaultDivider(){
		listView.setDefaultDivider();
	}
	
	public void setNullDivider(){
		listView.setNullDivider();
	}
	
	public void setSelector(int resid){
		listView.setSelector(resid);
	}
	
	/**
	 * Hides the text now and clears the flag that every state branch checks before showing it
	 * again.
	 */
	public void setLastUpdatedTextViewGone(){
		isShowLastUpdateText = false;
		lastUpdatedTextView.setVisibility(View.GONE);
	}
	
	//init the headview
	private void initHeadview(){
		// Inflated with no parent, so it gets its size and position only from onLayout below.
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_listview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Turns the arrow half a turn about its center over 250 ms, and fillAfter keeps it turned;
		// reverseAnimation undoes this over 200 ms.
		animation = new RotateAnimation(0,-180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}
	
	//头部放在控件上方的可见区域之外，listview铺满整个控件
	@Override
	protected void onLayout(boolean changed, int left,
			int top, int right, int bottom) {
		int pageChildrenWidth = getWidth();//控件宽度
		int pageChildrenHeight = getHeight();//控件高度
		
		// For example, a density of 2.0 gives a 100 px header; dispatchTouchEvent uses the
		// header's measured height for its bottom edge.
		int w = (int) (50 * context.getResources().getDisplayMetrics().density);//下拉头部高度 50（dip） 
		
    	// The header sits at y -w..0, just above this view, so it appears only when the scroll
    	// offset goes negative.
    	headView.layout(0, -w, pageChildrenWidth, 0);
		
		
		if(listView != null)
			listView.layout(0, 0, pageChildrenWidth, pageChildrenHeight);
		
	}
	
	//display different head accord current state
	private void changeHeaderViewByState(){
		switch(state){
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			if(isShowLastUpdateText){
				lastUpdatedTextView.setVisibility(View.VISIBLE);
			}
			// The old animation is cleared first so the flip always starts from the unrotated
			// arrow.
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.pull_listview_head_release);
			
			// The footer is shown in every state except REFRESHING, which hides it while the
			// header is loading.
			mFooterView.setVisibility(View.VISIBLE);
			
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			if(isShowLastUpdateText){
				lastUpdatedTextView.setVisibility(View.VISIBLE);
			}
			// The timestamp is rewritten each time the state becomes PULL_To_REFRESH, including on
			// each step between pull states.
			refreshLastedUpdateTime();
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if(isBack){
				// isBack is set only on entering RELEASE_To_REFRESH, so the reverse flip plays
				// only when coming back from there, not on a fresh pull.
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				
			}
			tipsTextview.setText(R.string.pull_listview_head_pull);
			
			mFooterView.setVisibility(View.VISIBLE);
			
			break;
		case REFRESHING:
			// The running scroll is aborted so the new target starts from the current offset
			// rather than racing the old animation.
			headView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_listview_head_loading);
			if(isShowLastUpdateText){
				lastUpdatedTextView.setVisibility(View.VISIBLE);
			}
			if(!scroller.isFinished()){
				scroller.abortAnimation();
			}
			// Reached only when the offset equals the header height while startRefresh is in
			// progress; then the content moves 75 px down.
			if(getScrollY() - headView.getHeight() == 0 && isAutoProgress){
				scroller.startScroll(0, getScrollY(), 0, -75, 500);
			}else{
				// Ends at -headHeight so the header sits fully shown above the list; e.g. from
				// offset -160 with a 100 px header, dy is 60 and the scroll stops at -100.
				scroller.startScroll(0, getScrollY(), 0, -getScrollY() - headView.getHeight(), 500);
			}
			isAutoProgress = false;
			
			mFooterView.setVisibility(View.GONE);
			
			break;
		case DONE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.ic_pull_listview_head_arrow2);
			tipsTextview.setText(R.string.pull_listview_head_pull);
			if(isShowLastUpdateText){
				lastUpdatedTextView.setVisibility(View.VISIBLE);
			}
			if(!scroller.isFinished()){
				scroller.abortAnimation();
			}
			// Scrolls from any offset back to 0 over 500 ms, hiding the header again.
			scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
			
			mFooterView.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}
	
	public int getHeadViewCount(){
		return listView.getHeaderViewsCount();
	}
	
	public int getFooterViewCount(){
		return listView.getFooterViewsCount();
	}
	
	
	
	public MyListView getListView() {
		return listView;
	}
	public void setListView(MyListView listView) {
		this.listView = listView;
	}
	/**
	 * Besides binding the adapter, this stamps the last-updated text with the current time.
	 */
	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
		refreshLastedUpdateTime();
	}
	public BaseAdapter getAdapter(){
		return adapter;
	}
	/**
	 * Registering a listener is what turns pull-to-refresh on; without one, touches pass straight
	 * to the list.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		refreshListener = onRefreshListener;
		isRefreshable = true;
	}
	
	/**
	 * Refresh started by code: it skips the pull states, animates the header into view and calls
	 * the listener at once.
	 */
	public void startRefresh(){
		isAutoProgress = true;
		refreshLastedUpdateTime();
		state = REFRESHING;
		changeHeaderViewByState();
		listView.invalidate();
		onRefresh();
	}
	
	private void onRefresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * The caller must call this when its refresh ends; it is the only exit from REFRESHING and
	 * scrolls the header away.
	 */
	public void onRefreshComplete(){
		state = DONE;
		changeHeaderViewByState();
	}
	
	/**
	 * The text is the updated-label string followed by the current time formatted through
	 * Utils.getEsFormatDateTime.
	 */
	private void refreshLastedUpdateTime(){
		long scrollTime = System.currentTimeMillis();
		lastUpdatedTextView.setText(getResources().getString(R.string.pull_listview_head_updated) + Utils.getEsFormatDateTime(scrollTime));
	}
	
	@Override
	public void computeScroll() {
		// The framework calls this during drawing; invalidate asks for another frame until the
		// Scroller reports the animation done.
		if(scroller.computeScrollOffset()){//如果滚动还未结束
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {//这个方法在dispatchTouchEvent中计算完位置之后调用
		// Takes the gesture from the list only while pulling and while the list is at its top or
		// the header is partly shown, so the list does not scroll its rows under the drag.
		if((state == PULL_To_REFRESH || state ==  RELEASE_To_REFRESH) && (listFirstItemTop == 0 || headViewBottom > 0)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Both fields are set by dispatchTouchEvent before it calls super, so onInterceptTouchEvent
	 * sees the values for the same event.
	 */
	int headViewBottom = 0;//得到headview底部
	int listFirstItemTop = 0;//得到listview中第一条记录的top
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//点击的Y坐标
		float tmpY = ev.getY();
		// The content may only be shifted downward, so any positive offset is reset to 0 before
		// positions are measured.
		if(getScrollY() > 0){
			scrollTo(0, 0);
		}
		//父控件pulllistview在窗口中的位置
		int[] locations = new int[2];//X and Y locations
		getLocationInWindow(locations);
		int parentLocationY = locations[1];
		int[] pllocation = new int[2];
		
		//头部顶部相对于父控件的位置
		int headViewTop = 0;
		
		headView.getLocationInWindow(pllocation);
		// Window coordinates include this view's scroll, so a 100 px header at offset -60 gives
		// headViewTop -40 and headViewBottom 60, and at offset -130 gives headViewTop 30.
		headViewTop = pllocation[1] - parentLocationY;
		
		headViewBottom = headViewTop + headView.getHeight();
		
		// Stays 0 with an empty list, which counts as being at the top.
		listFirstItemTop = 0;
		if(listView.getChildCount() > 0){
			View firstItemView = listView.getChildAt(0);
			//得到listview中第一条记录在窗口中的位置
			firstItemView.getLocationInWindow(pllocation);
			//pllocation[1] pllocation为listview中第一条记录的Y值 ，listView.getPaddingTop() 为间距
			pllocation[1] = pllocation[1] - listView.getPaddingTop();
			
			// The top padding is removed so a first row resting at the padding edge measures 0.
			listFirstItemTop = pllocation[1] - parentLocationY;
			
			// Adding or subtracting the row height times the first visible position pushes the
			// value away from 0 whenever the list is not at its first row, e.g. a 60 px row at
			// position 3 with top 0 gives 180.
			if(listFirstItemTop >= 0){
				listFirstItemTop = listFirstItemTop + listView.getChildAt(0).getHeight() * listView.getFirstVisiblePosition();
			}else if(listFirstItemTop < 0){
				listFirstItemTop = listFirstItemTop - listView.getChildAt(0).getHeight() * listView.getFirstVisiblePosition();
			}
			
		}
		
		//下拉刷新
		if(isRefreshable){//如果需要下拉刷新,上面的代码都是其core
			if(listFirstItemTop == 0 || headViewBottom > 0){//列表在顶部或者头部仍有部分可见
				// Only this branch tracks the pull; in every case the event still goes on to
				// super.dispatchTouchEvent below.
				switch(ev.getAction()){//通过判断点击的状态来判断下一步的状态
				
				case MotionEvent.ACTION_DOWN:
					// The press becomes the base for later moves only when the first row's offset
					// is not negative.
					isRecored = false;
					//定义了一个boolean类型初始值为false，在后面判断的时候会用到(!isRecored)为真的时候
					if(listFirstItemTop >= 0 
							&& !isRecored){//listFirstitem 点到第一条有效记录
						isRecored = true;
						startY = (int) tmpY;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(state == REFRESHING){//如果正在刷新，设置成返回原状
						// When a refresh is running and the user has dragged past the header's
						// full height, rerunning the REFRESHING branch scrolls back to the header
						// height.
						if(headViewTop > 0){
							changeHeaderViewByState();
						}
					}else{
						// Released before the arrow flipped, so no refresh happens and the header
						// scrolls away.
						if(state == PULL_To_REFRESH){//如果是向下拉，还没有松开，设置成原状
							state = DONE;
							changeHeaderViewByState();
						}
						// Released past the header's full height: the state moves to REFRESHING,
						// the header is held and the listener runs.
						if(state == RELEASE_To_REFRESH){//如果是足以刷新的情况下，放手
							state = REFRESHING;
							changeHeaderViewByState();
							onRefresh();//release then refresh
							trackManualRefreshEvent();
						}
					}
					isRecored = false;
					isBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// A move can start recording when the press itself was not recorded, e.g. when
					// the pull begins after the list reaches its top mid-gesture.
					int tempY = (int) tmpY;
					//如果listfirstitemtop = 0,第一条记录刚好点到初始
					if(!isRecored && listFirstItemTop >= 0){//第一次点到第一个item，并且fisrtitemtop 等于0；listView顶部保持不动不需要触发
						isRecored = true;
						startY = tempY;
					}
					// Transitions follow the header position: headViewTop above 0 means fully
					// shown, giving RELEASE_To_REFRESH; a positive bottom means partly shown,
					// giving PULL_To_REFRESH; otherwise hidden, giving DONE. The ifs run in
					// sequence, so one event can pass through two states.
					if (state != REFRESHING && isRecored){
						if (state == RELEASE_To_REFRESH){
							if(headViewTop <= 0  && headViewBottom > 0){ //finger 经过刷新线
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}else if(headViewBottom <= 0){ //完全脱离刷新
								state = DONE;
								changeHeaderViewByState();
							}
						}
						
						if (state == PULL_To_REFRESH){
							if(headViewTop > 0){  //exceed 刷新线    headViewTop > 0 , headViewBottom >= headView.getHeight()
								state = RELEASE_To_REFRESH;
								isBack = true;//释放刷新
								changeHeaderViewByState();
							} else if(headViewBottom <= 0){//脱离刷新
								state = DONE;
								changeHeaderViewByState();
							}
						}
						
						if (state == DONE){
							if(headViewBottom > 0){//还未完全离开刷新头部
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}	
					}
					
					if(getScrollY() <= 0){//控件没有向上滚动
						
						// Two cases leave the offset alone. One is the finger moving up while the
						// list rests at its top row, so the list scrolls its own rows. The other
						// is the finger moving down during a refresh once the header is fully
						// shown, so it can't be pulled further.
						if((listFirstItemTop == 0 && startY > tempY)||	//listview 是静止的返回到刷新状态下
								(state == REFRESHING && startY < tempY && headViewTop >= 0)){	//listview 是滑动状态返回到刷新状态
							
						}else{
							// Dividing by 1.8 makes the content lag the finger: a 90 px downward
							// move gives scrollBy(0, -50).
							scrollBy(0, (int) ((startY - tempY)/1.8));
							// The stored scroll listener is also told of the drag, with the list's
							// current position and counts.
							if(null != onScrollListener){
								onScrollListener.onScroll(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), listView.getCount());
							}
						}
						
						invalidate();
						
					}else{
						scrollTo(0, 0);
					}
					
					
					// Each move is measured from the previous event, not from the press.
					startY = tempY;
					
					break;
				default:
					break;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void trackManualRefreshEvent(){
		View v = (View) (getParent());
		if(v instanceof ViewGroup){
		}
	}
	
	public int getFirstVisiblePosition(){
		return listView.getFirstVisiblePosition();
	}
	
	public void setSelection(int position){
		listView.setSelection(position);
	}
	
	public void setHeaderDividersEnabled(boolean enable){
		listView.setHeaderDividersEnabled(enable);
	}
	
	public void setFooterDividersEnabled(boolean enable){
		listView.setFooterDividersEnabled(enable);
	}
	
	//setBackgroundColor
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		headView.setBackgroundColor(color);
		listView.setBackgroundColor(color);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		if(headView == null){// called by the base constructor, before init; init passes it on
			return;
		}
		headView.setBackgroundDrawable(background);
		listView.setBackgroundDrawable(background);
	}
	
	 /**
     * 刷新监听，该接口提供刷新的回调接口onRefresh
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }
    
  //内部listview类起了关键作用
    public class MyListView extends ListView{
    	
    	private TextView getMoreText;
        private ImageView getMoreIVdown;
        private ViewGroup getMoreView;
        private ProgressBar getMoreProgress;

        private static final int GET_MORE_STATE_DEFAULT = 1;
        private static final int GET_MORE_STATE_LOADING = 2;
        private static final int GET_MORE_STATE_DISABLE = 3;
        /**
         * DEFAULT offers more, LOADING shows progress and DISABLE shows the no-more text; DISABLE
         * is the start value.
         */
        private int getMoreState = GET_MORE_STATE_DISABLE;
        private boolean outBound = false;
        private int firstOut;
        private int distance;
        
    	public MyListView(Context context) {
			super(context);
			init(context);
		}

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		
		/**
		 * Each state keeps the footer visible and switches only the progress bar, arrow and text.
		 */
		private void updateGetMoreUi() {
            switch (getMoreState) {
            case GET_MORE_STATE_DEFAULT:
                getMoreView.setVisibility(View.VISIBLE);
                getMoreProgress.setVisibility(View.GONE);
                getMoreIVdown.setVisibility(View.VISIBLE);
                getMoreText.setText(R.string.str_more);
                break;
            case GET_MORE_STATE_LOADING:
                getMoreView.setVisibility(View.VISIBLE);
                getMoreProgress.setVisibility(View.VISIBLE);
                getMoreIVdown.setVisibility(View.GONE);
                getMoreText.setText(R.string.str_loading);
                break;
            case GET_MORE_STATE_DISABLE:
                getMoreView.setVisibility(View.VISIBLE);
                getMoreProgress.setVisibility(View.GONE);
                getMoreIVdown.setVisibility(View.GONE);
                getMoreText.setText(R.string.str_nomore);
                break;
            default:
                break;
            }
        }
		
		public void addListViewFooterView(View v){
			addFooterView(v);
		}
		
		public void removeListViewFooterView(View v){
			removeFooterView(v);
		}
	    
	    /**
	     * Uses the same bitmap divider as init, 2 px high, with dividers shown after headers and
	     * before footers.
	     */
	    public void setDefaultDivider(){
	    	Bitmap b = Bitmap.createBitmap(new int[]{0xffdedede,0xffdedede,0xffdedede,0xffdedede,0xffffffff,0xffffffff,0xffffffff,0xffffffff},2,4,Bitmap.Config.RGB_565);
			setDivider(new BitmapDrawable(b));
			setDividerHeight(2);
			setHeaderDividersEnabled(true);
			setFooterDividersEnabled(true);
	    }
	    
	    public void setNullDivider(){
	    	setDivider(null);
	    }
		
		private void init(Context context){
			// Transparent cache hint and selector; the outer init later sets the cache hint to 0
			// again.
			setCacheColorHint(context.getResources().getColor(R.color.transparent));
			setSelector(R.color.transparent);
			setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			Bitmap b = Bitmap.createBitmap(new int[]{0xffdedede,0xffdedede,0xffdedede,0xffdedede,0xffffffff,0xffffffff,0xffffffff,0xffffffff},2,4,Bitmap.Config.RGB_565);
			setDivider(new BitmapDrawable(b));
			setDividerHeight(2);
			setSmoothScrollbarEnabled(true);
			setFastScrollEnabled(true);
			setHeaderDividersEnabled(true);
			setFooterDividersEnabled(true);
			setVerticalFadingEdgeEnabled(false);
			setHorizontalFadingEdgeEnabled(false);
		}
    }
    
    /**
     * Stores hasMore and sets the footer to DEFAULT when more can load, or to DISABLE otherwise,
     * then redraws it.
     */
    public void onGetMoreComplete(boolean hasMore){
    	this.hasMore = hasMore;
        if (hasMore) {
            listView.getMoreState = MyListView.GET_MORE_STATE_DEFAULT;
        } else {
            listView.getMoreState = MyListView.GET_MORE_STATE_DISABLE;
        }
        listView.updateGetMoreUi();
    }
    
    public interface OnGetMoreListener {
        public void onGetMore();
    }
    public boolean hasMore = true;
    
    
	private OnGetMoreListener getMoreListener;
	
	public void setGetMoreListener(OnGetMoreListener listener){
		this.getMoreListener = listener;
	}
	/**
	 * Only DEFAULT or DISABLE can be set here; the footer is redrawn at once.
	 */
	public void setGetMoreEnabled(boolean b){//should call on uithread
		if(b){
			 listView.getMoreState = MyListView.GET_MORE_STATE_DEFAULT;
		}else {
	 		listView.getMoreState = MyListView.GET_MORE_STATE_DISABLE;
		}
		listView.updateGetMoreUi();
	}
	/**
	 * True for both DEFAULT and LOADING.
	 */
	public boolean getGetMoreEnabled() {
		return listView.getMoreState != MyListView.GET_MORE_STATE_DISABLE;
	}
	
	private AbsListView.OnScrollListener onScrollListener; 
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	
	/**
	 * Kept in a field as well so dispatchTouchEvent can report pull drags to the same listener.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
		listView.setOnScrollListener(this.onScrollListener);
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener){
		this.onItemSelectedListener = onItemSelectedListener;
		listView.setOnItemSelectedListener(this.onItemSelectedListener);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
		listView.setOnItemClickListener(this.onItemClickListener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener){
		this.onItemLongClickListener = onItemLongClickListener;
		listView.setOnItemLongClickListener(this.onItemLongClickListener);
	}
	
	public int getSelectedItemPosition(){
		return listView.getSelectedItemPosition();
	}
}
