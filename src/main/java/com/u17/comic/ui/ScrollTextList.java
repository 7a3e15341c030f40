/*
 * A vertical list of recent search strings, stored as an XML file under the SD path plus
 * configDir. The constructors read the attributes, then init loads the saved strings, builds
 * maxCount hidden rows, and measures one row's height. After the first global layout, showTexts
 * fills one row for each string and sets the view height. addText moves a string to the head, or
 * inserts it and drops the oldest when full, then saves and redraws. Row clicks are routed by each
 * row's index tag to the outside TextClickListener.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.ULog;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class ScrollTextList extends ScrollView {

	private static final String TAG = ScrollTextList.class.getSimpleName();
	
	private static int textSize = 16;
	
	
	// 搜索记录的最大数量
	private int maxCount = 5;
	
	/**
	 * Folder relative to the SD card path; the XML attribute at index 1 can replace it.
	 */
	private String configDir = "/u17phone/cache/xml/";
	
	private static String configFileName = "search.xml";
	
	
	/**
	 * Most recent first; readConfig stops at maxCount and addText drops the tail when full, so it
	 * holds at most maxCount strings.
	 */
	ArrayList<String> texts = new ArrayList<String>() ;
	
	/**
	 * Parallel to itemViews: slot i holds the text view inside row i, and row i shows
	 * texts.get(i).
	 */
	private TextView [] textViews = null;
	
	private ViewGroup[] itemViews = null;
	
	private int itemHeight = 110;
	
	/**
	 * Measured once in init from row 0; showTexts multiplies it by the number of strings to get
	 * the view height.
	 */
	private int itemViewHeight = 0;
	
	
	ScrollTextList.TextClickListener textClickListener = null;
	
	/**
	 * Set by ListLayoutListener so the saved strings are shown only on the first global layout.
	 */
	boolean laidOut = false;

	public void setTextClickLisener(ScrollTextList.TextClickListener l) {
		this.textClickListener = l;
	}
	
	public ScrollTextList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadAttrs(attrs);
		init();
	}

	public ScrollTextList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		loadAttrs(attrs);
		init();
	}

	
	private void loadAttrs(AttributeSet attrs) {
		
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollTextList);
        final int N = t.getIndexCount();
        
        for (int i=0; i<N; i++) {
            int attr = t.getIndex(i);
            switch (attr) {
            // The case values are positions within the ScrollTextList styleable: 0 maxCount, 1
            // configDir, 2 itemHeight.
            case 0:
            	maxCount = t.getInt(attr, maxCount);
            	break;
            case 1:
            	configDir = ContextUtil.getStringFromAttrs(getContext(), t, attr);
            	break;
            	
            case 2:
            	itemHeight = t.getDimensionPixelOffset(attr, itemHeight);
            	break;
            }
        }
        t.recycle();
	}
	
	
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init attaches it to every row.
	 */
	private TextItemClickListener clickListener = new TextItemClickListener(ScrollTextList.this);
	
	/**
	* 初始化，读取xml，每个item用的textview,
	* 和存入listview的元素是一一对应的
	*/
	private void init() {
		
		// This needs maxCount from loadAttrs, which the constructors call first, because the read
		// stops at that count.
		readConfig();
		
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Row arrays are sized by maxCount, so maxCount must be at least 1, since row 0 is used
		// below for measuring.
		textViews = new TextView[maxCount];
		itemViews = new ViewGroup[maxCount];
		
		for (int i = 0; i < textViews.length; i++) {
			itemViews[i] = (ViewGroup) ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.ui_text_list_item, null);
			
			textViews[i] = (TextView) itemViews[i].findViewById(R.id.itemText);
			
			root.addView(itemViews[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			itemViews[i].setVisibility(View.GONE);
			// The tag is the row index that TextItemClickListener uses to look up the string.
			itemViews[i].setTag(i);
			itemViews[i].setOnClickListener(clickListener);
		}
		
		// Row 0 gets sample text so the measurement returns the height of a row holding one line,
		// and is then cleared.
		textViews[0].setText("测试");
		
		itemViewHeight = ContextUtil.getViewHeight(itemViews[0]);
		
		textViews[0].setText("");
		
		// Rows are filled only after the first layout, not here.
		getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));
	}
	
	
	/**
	* 展示列表
	*/
	final void showTexts() {
		int s = texts.size();
		// With no strings, the view keeps its current height and all rows stay hidden.
		if (s == 0) {
			return;
		}
		// Example: 3 saved strings with a measured row height of 60 px gives a height of 180 px.
		int height = s * itemViewHeight;
		
		if (getLayoutParams() != null) {
			// The existing layout params are changed in place; requestLayout at the end makes the
			// new height take effect.
			getLayoutParams().height = height;
		}
		
		for (int i = 0; i < s; i++) {
			ULog.d(TAG, texts.get(i));
			
			itemViews[i].setVisibility(View.VISIBLE);
			textViews[i].setText(texts.get(i));
		}
		
		requestLayout();
	}
	
	
	/**
	* 添加一个item,如果重复就刷新位置，
	* 同时更新配置
	*/
	public void addText(String text) {
		int count = texts.size();
		// Matching uses String.equals. A duplicate is moved to the head, so the size is unchanged
		// and nothing is dropped.
		if (texts.contains(text)) {
			texts.remove(text);
			texts.add(0, text);
			
			// 保存配置，填充view
			saveConfig();
			showTexts();
			
		} else {
			
			if (count < maxCount) {
				texts.add(0, text);
				
			} else {
				// When full, the tail (the oldest) is dropped. Example: with maxCount 3 and [a, b,
				// c], adding d gives [d, a, b].
				texts.remove(count - 1);
				texts.add(0, text);
			}
			
			saveConfig();
			showTexts();
		}
	}
	
	
	/**
	 * Rewrites the whole file. It holds a search root, a nodeSize element with the count, then one
	 * nodeValue0, nodeValue1, ... element per string in list order. Any failure is printed and
	 * swallowed.
	 */
	public  void saveConfig() {
		int nodeSize = 0;
		try {
			String filePath = ContextUtil.getSDPath() + configDir;
			String fileName = configFileName;
			NormalFileIO io = new SimpleNormalFileIO();
			if(!io.isExist(filePath, fileName)) {
				io.create(filePath, fileName);
			}
			
			// FileOutputStream truncates the existing file, so old entries do not remain after a
			// shorter list is written.
			FileOutputStream f = new FileOutputStream(io.getFile(filePath, fileName));
			OutputStreamWriter writer = new OutputStreamWriter(f);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "search");
			
			nodeSize = texts.size();
			
			serializer.startTag("", "nodeSize");
			serializer.text(String.valueOf(nodeSize));
			serializer.endTag("", "nodeSize");
			
			
			// The loop writes at most maxCount values. readConfig also skips missing or empty
			// nodes, so a count larger than the stored values is tolerated.
			nodeSize = Math.min(nodeSize, maxCount);
			
			for (int i = 0; i < nodeSize; i++) {
				serializer.startTag("", "nodeValue" + i);
				serializer.text(texts.get(i));
				serializer.endTag("", "nodeValue" + i);
			}
			
			serializer.endTag("", "search");
			serializer.endDocument();
			
			writer.close();
			f.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	* 读取xml，获取已经存储的item
	*/
	public  void readConfig() {
		// Appends saved strings to texts in file order; most-recent-first order is kept because
		// saveConfig writes the head first.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();   
		try {
			// 禁止DOCTYPE声明，避免解析外部实体
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认设置
		}
		
		String filePath = ContextUtil.getSDPath() + configDir;
		String fileName = configFileName;
		NormalFileIO io = new SimpleNormalFileIO();
		
		FileInputStream f = null;  
		
		try {
			if (!io.isExist(filePath, fileName)) {
				// No file yet (first use): the list stays empty.
				return;
			}
			f = new FileInputStream(io.getFile(filePath, fileName));
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			Element root = doc.getDocumentElement();
			
			// 获取节点长度
			String sizeStr = getChildText(root, "nodeSize", "0");
			
			// A non-numeric count throws NumberFormatException. The outer catch prints it, and no
			// strings are loaded.
			int size = Integer.parseInt(sizeStr);
			
			if (size > 0) {
				// Stops at maxCount, even if the file lists more. Empty values are skipped, so the
				// loaded strings close up with no gaps.
				for (int i = 0; i < size && texts.size() < maxCount; i++) {
					// 获取节点编号为i的value
					String text = getChildText(root, "nodeValue" + i, "");
					
					if (!DataTypeUtils.isEmpty(text)) {
						texts.add(text);
					}
				}
			}
			
			f.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 验证节点是否有数据，返回其中的数据
	* 
	* @param element			父节点
	* @param childName		要获取的子节点tagName
	* @param defaultVal	默认值
	*/
	private static String getChildText(Element element, String childName, String defaultVal) {
		// getElementsByTagName searches all descendants, so the first element with this name
		// anywhere under the root is used. Its first child node's value (its text) is returned, or
		// defaultVal if the element is missing or has no children.
		String retVal = defaultVal;
		NodeList nl = element.getElementsByTagName(childName);
		if (nl.getLength() > 0) {
			Element child = (Element) nl.item(0);
			if (child.getChildNodes().getLength() != 0) {
				retVal = child.getChildNodes().item(0).getNodeValue();
			}
		}
		return retVal;
	}

    public interface TextClickListener {

    	/**
    	 * Receives the clicked row view and the string shown in that row.
    	 */
    	void onClick(View v, String text);
    }

	/**
	 * 行的点击：行的tag是它的序号，交给外部的监听，带上该行的文字
	 */
	static class TextItemClickListener implements View.OnClickListener {
		private final ScrollTextList list;

		TextItemClickListener(ScrollTextList list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// The bound check keeps the lookup inside the current list; nothing is reported when
			// no listener is set.
			if (list.textClickListener != null && index < list.texts.size()) {
				list.textClickListener.onClick(v, list.texts.get(index));
			}
		}
	}

	/**
	 * 第一次布局完成后展示读出的记录
	 */
	static class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final ScrollTextList list;

		ListLayoutListener(ScrollTextList list) {
			this.list = list;
		}

		@Override
		public void onGlobalLayout() {
			// showTexts calls requestLayout, which causes another global layout; the flag makes
			// those later calls do nothing, so this does not loop.
			if (!list.laidOut) {
				list.laidOut = true;
				list.showTexts();
			}
		}
	}
}
