/*
 * Shows a full-screen popup for editing one text item, with a live preview in m_text that follows
 * the typed text, chosen color, transparency, alignment and font. A caller loads the starting
 * values with setData, and when Finish is tapped the popup hands the final values back through
 * ColorListener.finish and then closes. The font list is fetched from the server the first time
 * the font tab opens and is shown through CommentAdapter. Font files download on a background
 * thread whose callbacks post messages to mHandler, so the list, the adapter and the progress
 * dialog are only touched on the thread that created the handler. Inside the popup, transparency
 * is kept as a 0..1 float, while callers see 0..255.
 */
package com.talsarel.personreadbean.index.grow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.FontInfo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.FileDownloader;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.GsonHelper;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.PreferencesUtils;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StringUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.ColorBar;
import com.talsarel.personreadbean.common.view.LoadingView;
import com.talsarel.personreadbean.common.view.TextFontUtils;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it binds, and routes them through one switch on the
 * view id.
 */
public class PopwindosColorSet extends PopupWindow implements View.OnClickListener {
	@ViewInject(R.id.top)
	private RelativeLayout m_top;
	@ViewInject(R.id.main)
	private LinearLayout m_main;

	@ViewInject(R.id.edittext)
	private EditText m_edittext;
	@ViewInject(R.id.close)
	private ImageView m_close;
	@ViewInject(R.id.radioGroup)
	private RadioGroup m_radioGroup;
	@ViewInject(R.id.rb_color)
	private RadioButton m_rb_color;
	@ViewInject(R.id.rb_text)
	private RadioButton m_rb_text;
	@ViewInject(R.id.rb_text_left)
	private RadioButton m_rb_text_left;
	@ViewInject(R.id.rb_text_center)
	private RadioButton m_rb_text_center;
	@ViewInject(R.id.rb_text_right)
	private RadioButton m_rb_text_right;
	@ViewInject(R.id.tvFinish)
	private TextView m_tvFinish;

	//样式设置模块
	@ViewInject(R.id.yangShiBg)
	private RelativeLayout m_yangShiBg;
	@ViewInject(R.id.text)
	private TextView m_text;
	@ViewInject(R.id.color_bar)
	private ColorBar m_color_bar;
	@ViewInject(R.id.view_display)
	private TextView m_view_display;
	@ViewInject(R.id.bg_display)
	private RelativeLayout m_bg_display;
	@ViewInject(R.id.seekBar)
	private SeekBar m_seekBar;          //透明度
	@ViewInject(R.id.alpa_progress)
	private TextView m_alpa_progress;

	@ViewInject(R.id.rb_jianpan)
	private RadioButton m_rb_jianpan;
	@ViewInject(R.id.input_bg)
	private RelativeLayout m_input_bg;
	//字体选择
    @ViewInject(R.id.fontBg)
	private RelativeLayout m_fontBg;
    @ViewInject(R.id.fontList)
	private ListView m_fontList;
    @ViewInject(R.id.bg_loadView)
	private RelativeLayout m_bg_loadView;
    @ViewInject(R.id.loadingView)
	private LoadingView m_loadingView;
    @ViewInject(R.id.tv_againRequest)
	private TextView m_tv_againRequest;
	/**
	 * Built once, on the first successful font load, and reused after that.
	 */
	private CommentAdapter<FontInfo> mFontAdapter;
	/**
	 * Injected from the same id as m_fontList, so both fields refer to one ListView.
	 */
	@ViewInject(R.id.fontList)
	private ListView m_font_listview;
	/**
	 * Stays null until a font request returns a non-empty array, and the font tab uses that null
	 * to decide whether to request.
	 */
	private List<FontInfo> fontInfoList;
	/**
	 * Holds the raw key passed to setData or picked from the list, and this raw key is what finish
	 * returns; it may be null or empty.
	 */
	private String font_key;

	Typeface typeFace;
	private ColorListener colorListener;
	public InputMethodManager mInputMethodManager;
	public static final int TEXT_Align_LEFT=1;
	public static final int TEXT_Align_CENTER=2;
	public static final int TEXT_Align_RIGHT=3;
    /**
     * Holds one of the TEXT_Align_* codes, or whatever value setData received.
     */
    private int mTextAlign=TEXT_Align_LEFT;//Textview设置居左,居中,居右
	private int mColor;
	/**
	 * Holds 0..1, taken either from the seek bar as progress/100 or from setData as alpa/255.
	 */
	private float mAlpha;
	/**
	 * Message codes for mHandler; the handler also acts on the literal codes 626 (no fonts), 8888
	 * (list ready) and 626008 (request failed, show retry).
	 */
	private final int DOWN_SUCCESS = 100;
	private final int DOWN_FAIL = 120;
	private final int STOP_PROGRESS=1201;
	private final int START_PROGRESS=1202;
	private final int NUM_PROGRESS=1203;
	int[] colorArray;
	TextView[] textViews;
	private Context mContext;
	private int heightDifference;
	private int last_select;
	/**
	 * initView must run before bindView, because bindView uses the views that initView injects.
	 */
	public PopwindosColorSet(Context context) {
		super(context);
		mContext = context;
		initView();
		bindView();
	}
	
	public ColorListener getColorListener() {
		return colorListener;
	}
	public void setColorListener(ColorListener colorListener) {
		this.colorListener = colorListener;
	}
	private void initView() {
		View convertView=LayoutInflater.from(mContext).inflate(R.layout.popuwindow_text_deo_set, null);
		ViewUtils.inject(this, convertView);
		setContentView(convertView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.growBook_Animation);
		update();

		m_color_bar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {

			@Override
			public void colorChange(int color) {
				// Keeps the swatch, the stored color and the preview text in step on every color
				// change.
				m_view_display.setBackgroundColor(color);
				mColor = color;
				m_text.setTextColor(color);
			}
		});
		m_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				m_alpa_progress.setText(progress+"%");
				// Maps progress 0..100 to an alpha, so 40 becomes 0.4 and 100 becomes fully
				// opaque.
				float alpah = progress/ (float)100;
				mAlpha = alpah;
				Log.d("PopWindosColorset", alpah+"");
				m_text.setAlpha(alpah);
			}
		});
		m_close.setOnClickListener(this);
	}
	/**
	 * 设置传递的初始内容的颜色和提醒文字
	 *
	 * @param text
	 *            初始化内容
	 * @param textColor
	 *            文本的颜色
	 * @param alpa
	 *            透明度0~255
	 * @param textAlign
	 *            文本的对齐方式
	 */
	public void setData(String text, int textColor, int alpa,String font_key,int textAlign) {
		// Callers pass alpha as 0..255 and textAlign as a TEXT_Align_* code.
		mColor=textColor;
		m_view_display.setBackgroundColor(mColor);
		m_edittext.setText(text);
		// Converts to a 0..1 alpha, so 128 becomes about 0.502.
		mAlpha=alpa/255.0f;
		// Truncates and then adds one unless the value is 100: alpha 128 gives 50+1 = 51, 255
		// gives 100, and 0 gives 1.
		int progressRate=(int)(mAlpha*100);
		if(progressRate==100){
			progressRate+=0;
		}else{
			progressRate+=1;
		}
		// If this changes the seek bar's progress, its listener fires and overwrites mAlpha with
		// progressRate/100. For 128 that makes mAlpha 0.51, which Finish later returns as
		// (int)(0.51*255) = 130.
		m_seekBar.setProgress(progressRate);
		m_text.setAlpha(mAlpha);
		m_text.setTextColor(textColor);
		m_text.setText(text);
        this.font_key=font_key;
        // The parameter shadows the field, so only the typeface lookup sees "default" here, while
        // the field keeps the raw key.
        font_key=TextUtils.isEmpty(font_key)?"default":font_key;
        m_text.setTypeface(TextFontUtils.getFont(font_key,mContext));
        //延时显示软键盘
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                showkeyboard();
			}
		}, 100);
		// Each time setData is called, the popup reopens on the keyboard tab with the style and
		// font panels hidden.
		m_rb_jianpan.setChecked(true);
		m_yangShiBg.setVisibility(View.GONE);
		m_fontBg.setVisibility(View.GONE);
		setTextAlign(textAlign);
	}
	private void bindView() {
		m_tvFinish.setOnClickListener(this);
		m_rb_color.setOnClickListener(this);
		m_rb_jianpan.setOnClickListener(this);
		m_rb_text.setOnClickListener(this);
		m_rb_text_left.setOnClickListener(this);
		m_rb_text_right.setOnClickListener(this);
		m_rb_text_center.setOnClickListener(this);
		m_edittext.addTextChangedListener(new EidtWather());
		m_tv_againRequest.setOnClickListener(this);
		StringUtil.setProhibitEmoji(m_edittext);
		// Tapping a font that is already on the device applies it and moves the check mark to it.
		// Tapping one that is not yet downloaded only starts the download, so the user must tap
		// again after it finishes to apply it.
		m_font_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final FontInfo fontInfo=fontInfoList.get(position);
				if(fontInfo.getLocalBoolean()){
                    m_text.setTypeface(TextFontUtils.getFont(fontInfo.getFont_key(), PopwindosColorSet.this.mContext));
					m_text.setText(m_text.getText().toString());
					font_key = fontInfo.getFont_key();
					// Marks every entry whose key matches as checked and clears all the others, so
					// the adapter shows the check on the selected font only.
					for (int i = 0; i < fontInfoList.size(); i++) {
						if(font_key.equals(fontInfoList.get(i).getFont_key())){
							fontInfoList.get(i).setCheck(true);
						}else{
							fontInfoList.get(i).setCheck(false);
						}
					}
					mFontAdapter.notifyDataSetChanged();
				}else{
					Down(fontInfo.getDownload(),position);
				}
			}
		});
	}

	/**
	 * Copies every edit into the preview and shows the clear button only while there is text.
	 */
	public class EidtWather implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			//有内容时显示清空按钮
			if (s.length() == 0) {
				m_close.setVisibility(View.GONE);
			} else {
				m_close.setVisibility(View.VISIBLE);
			}
			m_text.setText(s.toString());

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Alpha is delivered as 0..255, and textAlign as the stored alignment code.
	 */
	public interface ColorListener {
		void finish(String content, int color, int alpa,String font_key,int textAlign);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tvFinish:
			PreferencesHelper.startAlphaAnimIn(v);
			if (colorListener != null) {
				// Scales back to 0..255 with truncation, so 0.4 gives 102. The content is read
				// from the preview, which the watcher keeps equal to the EditText.
				int alpa=(int)(mAlpha*255.0f);
				colorListener.finish(m_text.getText().toString(), mColor, alpa,font_key,mTextAlign);
			}
			dismiss();
			break;
		case R.id.close:
			// Clearing the text fires the watcher, which hides the clear button and empties the
			// preview.
			m_edittext.setText("");
			m_edittext.setHint("请输入文字");
			break;
		case R.id.rb_jianpan:
			//点击键盘时  其他界面隐藏并显示软键盘
			m_edittext.requestFocus();
			m_edittext.setFocusable(true);
			m_edittext.setFocusableInTouchMode(true);
			m_yangShiBg.setVisibility(View.GONE);
			m_fontBg.setVisibility(View.GONE);
			showkeyboard();
			break;
		case R.id.rb_color:
			//点击颜色按钮时    其他界面隐藏
			last_select = 1;
			m_yangShiBg.setVisibility(View.VISIBLE);
			m_fontBg.setVisibility(View.GONE);
			hideKeybord();
			break;
		case R.id.rb_text:
			//点击文字按钮时  其他界面隐藏
			last_select = 2;
			m_yangShiBg.setVisibility(View.GONE);
			m_fontBg.setVisibility(View.VISIBLE);
            // Requests only while no list exists. After an empty array or a failed request, the
            // list is still null, so opening this tab again sends a new request.
            if (fontInfoList == null) {
	            requestFont1();
            }
            hideKeybord();
			break;
		case R.id.rb_text_left:
			// Stores the code that finish returns and applies the matching gravity to the preview.
			mTextAlign=TEXT_Align_LEFT;
			m_text.setGravity(Gravity.LEFT);
			m_text.setText(m_edittext.getText().toString());
			break;
		case R.id.rb_text_center:
			mTextAlign=TEXT_Align_CENTER;
			m_text.setGravity(Gravity.CENTER);
			m_text.setText(m_edittext.getText().toString());
			break;
		case R.id.rb_text_right:
			mTextAlign=TEXT_Align_RIGHT;
			m_text.setGravity(Gravity.RIGHT);
			m_text.setText(m_edittext.getText().toString());
			break;
		// Retry after a failed font request: hides the retry label and shows the loading view
		// again.
		case R.id.tv_againRequest:
			m_tv_againRequest.setVisibility(View.GONE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_bg_loadView.setVisibility(View.VISIBLE);
			requestFont1();
			break;
		default:
			break;
		}
	}
	//隐藏软键盘
	public void hideKeybord(){
		// Takes the window token from the EditText, which works because the EditText is part of
		// this popup's content.
		InputMethodManager imm = (InputMethodManager)m_edittext.getContext(). getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( m_edittext .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public void showkeyboard(){
		InputMethodManager imm = (InputMethodManager)m_edittext.getContext(). getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(m_edittext, 0);
	}
	/**
	 * Hiding the keyboard here covers every way of closing, both the Finish button and a touch
	 * outside the popup.
	 */
	@Override
	public void dismiss() {
		hideKeybord();
		super.dismiss();
	}
	/**
	 * Built with the looper of the thread that created the popup, so messages posted from the
	 * download thread run back on that thread.
	 */
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_SUCCESS:
				// arg1 is the list position and obj is the absolute path of the downloaded file.
				// The path is also saved in preferences under the font key, so later lookups by
				// key can find the file.
				int _index = msg.arg1;
				String fileImagePath = (String) msg.obj;
				fontInfoList.get(_index).setLocalBoolean(true);
				fontInfoList.get(_index).setLocalPath(fileImagePath);
				mFontAdapter.notifyDataSetChanged();
				PreferencesUtils.putString(mContext, fontInfoList.get(_index).getFont_key(), fileImagePath);
				break;
			case 626:
				// Reached when the server returns an empty array or the parsing fails.
				m_bg_loadView.setVisibility(View.GONE);
				Toast.makeText((Activity)mContext,"暂无字体",Toast.LENGTH_LONG).show();
				break;
			case 8888:
				m_bg_loadView.setVisibility(View.GONE);
				// The list is already filled at this point, so only the adapter needs building or
				// refreshing.
				setFontAdapter();
				break;
			case 626008:
				// Reached when the server's result is not "0" or the HTTP call fails, and it
				// leaves the retry label visible.
				m_loadingView.setVisibility(View.GONE);
				m_tv_againRequest.setVisibility(View.VISIBLE);
				break;
			case STOP_PROGRESS:
				ProgressDialogUtil.stopProgressBar();
				break;
			case START_PROGRESS:
				ProgressDialogUtil.startProgressBar(mContext,"下载中..");
				break;
			case NUM_PROGRESS:
				// obj is the percent as a string, built from an int in the downloading callback.
				// The dialog is only updated while the popup is still showing.
				if(PopwindosColorSet.this.isShowing()){
					String msj = (String) msg.obj;
					int TempNumProgress=Integer.parseInt(msj);
					ProgressDialogUtil.updateMessage("正在下载字体:"+TempNumProgress+"%");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the user's ids to get the font list. Every outcome ends in exactly one handler
	 * message: 8888 when the list is built, 626 when there is no usable data, and 626008 when
	 * there is a server or network failure.
	 */
	private void requestFont1(){
		try {
			JSONObject req = new JSONObject();
			req.put("mid",UserUtil.getmUser(mContext).getMid());
			req.put("student_id",UserUtil.getmUser(mContext).getBaby_id());
			req.put("tag","android");
			//获取字体列表
			HttpUtils.loadJson2Post(mContext, "http://api.example/api/client.php?action=grow:get_font_list", req, new HttpUtils.OnHttpListener() {
				@Override
				public <T> void onResponseJson(T response) {
					JSONObject jsonObject = (JSONObject) response;
					if (jsonObject.optString("result").equals("0")) {
						String jsonData = jsonObject.optString("data");
						try {
                            JSONArray jsonArray=new JSONArray(jsonData);
                            if(jsonArray!=null&&jsonArray.length()>0){
								// The same list instance is reused and cleared, so a retry
								// replaces the entries instead of adding to them.
								if(fontInfoList == null){
									fontInfoList = new ArrayList<>();
								}
								fontInfoList.clear();
								FontInfo fontInfo;
    							for (int i = 0; i < jsonArray.length(); i++) {
									Log.e("popwindowsColors",jsonArray.get(i).toString());
									fontInfo = GsonHelper.toType(jsonArray.get(i).toString(), FontInfo.class);
									// Only entries that have a download path, or whose key is
									// "default", are checked against the local cache. The other
									// entries are still added to the list, with their parsed flags
									// left unchanged.
									if( !TextUtils.isEmpty(fontInfo.getDownload()) || (!TextUtils.isEmpty(fontInfo.getFont_key()) && fontInfo.getFont_key().equals("default"))){
										// isLocalHave also writes the cached path, or an empty
										// string, to preferences under the font key.
										if (isLocalHave(fontInfo.getDownload(),fontInfo)) {
											fontInfo.setLocalBoolean(true);

											if (!TextUtils.isEmpty(font_key) && font_key.equals(fontInfo.getFont_key()))
												fontInfo.setCheck(true);
											else
												fontInfo.setCheck(false);
										} else {
											fontInfo.setLocalBoolean(false);
										}
									}
									fontInfoList.add(fontInfo);
                                }
								// The built-in default entry is inserted at position 0 after
								// parsing, so every list position used later includes it. It is
								// checked only when the current key is exactly "default"; an empty
								// key leaves nothing checked.
								FontInfo defaultFont = new FontInfo();
								defaultFont.setFont_key("default");
								defaultFont.setFont_name("默认");
								defaultFont.setLocalBoolean(true);
								if (!TextUtils.isEmpty(font_key) && font_key.equals("default")) {
									defaultFont.setCheck(true);
								}
								fontInfoList.add(0, defaultFont);
   		                       	mHandler.sendEmptyMessage(8888);
       	                    }else{
           	                	mHandler.sendEmptyMessage(626);
           	                }
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(626);
						}
					} else {
						mHandler.sendEmptyMessage(626008);
					}
				}

				@Override
				public void onHttpFail(VolleyError error) {
					mHandler.sendEmptyMessage(626008);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(626);
		}
	}
    //设置字体列表适配器
    private void setFontAdapter() {
        if (mFontAdapter == null) {
            mFontAdapter = new CommentAdapter<FontInfo>(mContext, fontInfoList, R.layout.item_font) {
                @Override
                public void convert(CommentViewHolder helper, final FontInfo fontInfo, final int position) {
                    ImageView downImag = (ImageView) helper.getView(R.id.downImag);
                    TextView downSize = (TextView) helper.getView(R.id.downSize);
                    ImageView fontImg = (ImageView) helper.getView(R.id.fontImg);
                    TextView originalText = (TextView) helper.getView(R.id.originalText);
                    ImageView checkBox = (ImageView) helper.getView(R.id.img_fontcheck);
                    originalText.setText(fontInfo.getFont_name());
                    if (fontInfo.getCheck()) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.INVISIBLE);
                    }
                    if (!fontInfo.getLocalBoolean()) {
                        downImag.setVisibility(View.VISIBLE);
                    } else {
                        downImag.setVisibility(View.INVISIBLE);
                    }
                    // The download icon starts the same download path as tapping an uncached row.
                    downImag.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Down(fontInfo.getDownload(), position);
                        }
                    });
                }
            };
            m_font_listview.setAdapter(mFontAdapter);
        }else{
            mFontAdapter.notifyDataSetChanged();
        }
    }
    //判断本地是否已有字体文件
    private Boolean isLocalHave(String path,FontInfo fontInfo){
		//分段文件前缀
		int indexLast = path == null ? -1 : path.lastIndexOf("/");
		// A path that is null or has no slash cannot name a cached file, so it counts as local
		// only for the built-in default font.
		if (indexLast < 0) {
			return "default".equals(fontInfo.getFont_key());
		}
		String uriDir = path.substring(0, indexLast);
		int lastSecondIndex = uriDir.lastIndexOf("/");
		String fileName_prefix = uriDir.substring(lastSecondIndex);
		//分段文件名称
		String fileName = fileName_prefix + "_" + path.substring(indexLast + 1);
		File localGrowFile = new File(FamilyConstant.DIR_GROW_SRC_CACHE + fileName);
		Boolean b;
		if (localGrowFile.exists()) {
			fontInfo.setLocalPath(localGrowFile.getAbsolutePath());
			PreferencesUtils.putString(mContext, fontInfo.getFont_key(), localGrowFile.getAbsolutePath());
			b = true;
		} else {
			// Stores an empty string when the file is missing, so the saved path for this key
			// matches what is on disk.
			PreferencesUtils.putString(mContext, fontInfo.getFont_key(), "");
			b = false;
		}
		return b;
	}
    /**
     * Uses the same file naming as isLocalHave. The path must contain at least one "/", otherwise
     * substring is called with -1 and throws. The progress dialog opens before the cache check,
     * and each branch below sends STOP_PROGRESS.
     */
    private void Down(final String path, final int position) {
		mHandler.sendEmptyMessage(START_PROGRESS);
		//分段文件前缀
		int indexLast = path.lastIndexOf("/");
		String uriDir = path.substring(0, indexLast);
		int lastSecondIndex = uriDir.lastIndexOf("/");
		String fileName_prefix = uriDir.substring(lastSecondIndex);
		//分段文件名称
		String fileName = fileName_prefix + "_" + path.substring(indexLast + 1);
		File localGrowFile = new File(FamilyConstant.DIR_GROW_SRC_CACHE + fileName);
		if (!localGrowFile.exists()) {
			// The download runs on a new thread, and all its callbacks report back only through
			// mHandler messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					FileDownloader downloader = new FileDownloader();
					//缓存文件
					final File cacheFile = FileUtils.getCacheFile(path, FamilyConstant.DIR_GROW_SRC_CACHE);
					downloader.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {

						@Override
						public void OnDownloadFail() {
							Message msg = mHandler.obtainMessage(DOWN_FAIL, position, 0);
							msg.obj = "";
							//下载失败删除文件
							if (cacheFile.exists()) {
								cacheFile.delete();
							}
							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(DOWN_FAIL);
							mHandler.sendEmptyMessage(STOP_PROGRESS);
						}
					});

					downloader.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {

						@Override
						public void onDownloading(int downSize, int totalSize) {
							// Converts bytes into a whole percent, so 300 of 1200 gives 25.
							int progress=downSize*100/totalSize;
                            mHandler.sendMessage(mHandler.obtainMessage(NUM_PROGRESS, progress+""));
						}
					});
					downloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

						@Override
						public void onDownloadOver() {
							// Carries the list position and the file path so the handler can mark
							// the right entry as local.
							Message msg = mHandler.obtainMessage(DOWN_SUCCESS, position, 0);
							msg.obj = cacheFile.getAbsolutePath();
							if (cacheFile.exists()) {
								Log.i("file", "cacheFile");
							}
							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(STOP_PROGRESS);
						}
					});
					if (NetworkHelper.isNetworkAvailable(mContext)) {
						try {
							//下载
							String downPath = path;
							// Relative paths from the server are resolved against the static file
							// host.
							if (!path.startsWith("http")) {
								downPath = "http://static.example/" + path;
							}
							downloader.downloadFile(downPath, FamilyConstant.DIR_GROW_SRC_CACHE, cacheFile.getName());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessage(3002);
						mHandler.sendEmptyMessage(STOP_PROGRESS);
					}
				}
			}).start();
		} else {
			// The file is already cached, so the entry is marked local at once without a network
			// call.
			fontInfoList.get(position).setLocalBoolean(true);
			fontInfoList.get(position).setLocalPath(localGrowFile.getAbsolutePath());
			mFontAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(STOP_PROGRESS);
		}
	}
    /**
     * 2 selects center and 3 selects right; any other value checks the left button without
     * changing the gravity. The raw value is stored either way, so an out-of-range code is
     * returned unchanged by finish.
     */
    private void setTextAlign(int textAlign) {
        if(textAlign==2){
            m_rb_text_center.setChecked(true);
            m_text.setGravity(Gravity.CENTER);
            m_text.setText(m_text.getText().toString());
        }else if(textAlign==3){
            m_text.setGravity(Gravity.RIGHT);
            m_text.setText(m_text.getText().toString());
            m_rb_text_right.setChecked(true);
        }else{
            m_text.setText(m_text.getText().toString());
            m_rb_text_left.setChecked(true);
        }
        mTextAlign=textAlign;
    }
}
