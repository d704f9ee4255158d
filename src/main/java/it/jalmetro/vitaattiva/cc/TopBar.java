/*
 * Compound top bar that inflates the cc_topbar layout into itself and holds five child views: a
 * container, left and right images, a centre logo and a centre title. Every constructor inflates
 * first and then runs linkViews, because the child lookups only succeed once the layout is
 * attached. The two XML constructors then run initView, which applies styled attributes to those
 * cached children. Callers can later change the title, logo, right-image visibility, font or
 * per-child click listeners through the public methods.
 */
package it.jalmetro.vitaattiva.cc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmetro.vitaattiva.R;
import it.jalmetro.vitaattiva.helpers.Hell;
import it.jalmetro.vitaattiva.helpers.Typefaces;

public class TopBar extends LinearLayout
{
	private static final String TAG = "TopBar";
	
	/**
	 * Cached child views, filled by linkViews; every other method expects them to be set.
	 */
	private LinearLayout container;
	private ImageView leftImage, rightImage, logo;
	private TextView title;
	
	/**
	 * Selects which child view setOnClickListener(Item, ...) attaches its listener to.
	 */
	public enum Item
	{
		Container,
		LeftImage,
		RightImage,
		Logo,
		Title
	}
	
	/**
	 * Skips initView, so the children keep whatever the layout itself sets.
	 */
	public TopBar(Context context)
	{
		super(context);
		inflate(context, R.layout.cc_topbar, this);
		linkViews();
	}
	
	/**
	 * Overload with an extra Item argument, so the inherited setOnClickListener(OnClickListener)
	 * for the whole bar still exists separately.
	 */
	public void setOnClickListener(Item item, OnClickListener clickListener)
	{
		switch(item)
		{
		case Container:
			container.setOnClickListener(clickListener);
			break;
		case LeftImage:
			leftImage.setOnClickListener(clickListener);
			break;
		case RightImage:
			rightImage.setOnClickListener(clickListener);
			break;
		case Logo:
			logo.setOnClickListener(clickListener);
			break;
		case Title:
			title.setOnClickListener(clickListener);
			break;
		}
	}
	
	public TopBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.cc_topbar, this);
		linkViews();
		initView(context, attrs);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.cc_topbar, this);
		linkViews();
		initView(context, attrs);
	}
	
	private void linkViews()
	{
		container = (LinearLayout) findViewById(R.id.cc_topbar_container);
		leftImage = (ImageView) findViewById(R.id.cc_topbar_leftImg);
		rightImage = (ImageView) findViewById(R.id.cc_topbar_rightImg);
		logo = (ImageView) findViewById(R.id.cc_topbar_centerImg);
		title = (TextView) findViewById(R.id.cc_topbar_centerText);
	}
	
	/**
	 * Only called after linkViews, since it writes into the cached children.
	 */
	private void initView(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);

		// Read the attributes into variables
		boolean showRight = a.getBoolean(R.styleable.TopBar_showRight, false);
		boolean showLeft = a.getBoolean(R.styleable.TopBar_showLeft, false);
		boolean showText = a.getBoolean(R.styleable.TopBar_showText, false);
		boolean showLogo = a.getBoolean(R.styleable.TopBar_showLogo, false);
		String titleR = a.getString(R.styleable.TopBar_text);
		String font = a.getString(R.styleable.TopBar_font);
		// Defaults apply only when the XML omits the attribute; a bar that sets only showLeft=true
		// shows the ico_arows_tabbar drawable on the left.
		int rightImageR = a.getResourceId(R.styleable.TopBar_rightImg, R.drawable.ic_info_outline_topbar);
		int leftImageR = a.getResourceId(R.styleable.TopBar_leftImg, R.drawable.ico_arows_tabbar);
		int logoImageR = a.getResourceId(R.styleable.TopBar_logoImg, R.drawable.topbar_logo);
		int colorR = a.getColor(R.styleable.TopBar_background, getResources().getColor(R.color.primary_color));
		int textColorR =  a.getColor(R.styleable.TopBar_textColor, getResources().getColor(android.R.color.white));
		
		title.setTextColor(textColorR);
		title.setText(titleR);
		setCustomFont(context, font);
		leftImage.setImageResource(leftImageR);
		rightImage.setImageResource(rightImageR);
		logo.setImageResource(logoImageR);
		leftImage.setImageResource(leftImageR);
		
		// Got them all - set the visibility etc
		if(showRight)
			rightImage.setVisibility(View.VISIBLE);
		else
			rightImage.setVisibility(View.INVISIBLE);
		// Hidden parts use INVISIBLE, not GONE, so they still take their space in the layout; all
		// four flags default to false, so a bar that sets none of them shows none of these parts.
		if(showLeft)
			leftImage.setVisibility(View.VISIBLE);
		else
			leftImage.setVisibility(View.INVISIBLE);
		if(showText)
			title.setVisibility(View.VISIBLE);
		else
			title.setVisibility(View.INVISIBLE);
		if(showLogo)
			logo.setVisibility(View.VISIBLE);
		else
			logo.setVisibility(View.INVISIBLE);
		container.setBackgroundColor(colorR);

		// Remember to release the TypedArray
		a.recycle();
	}
	
	/**
	 * Returns false and leaves the title's typeface unchanged if Typefaces.get throws; initView
	 * passes the font attribute here even when it is unset.
	 */
	public boolean setCustomFont(Context ctx, String asset)
	{
		Typeface tf = null;
		try
		{
			tf = Typefaces.get(ctx, asset);
		}
		catch (Exception e)
		{
			Hell.e(TAG, "Could not get typeface: " + e.getMessage());
			return false;
		}

		title.setTypeface(tf);
		return true;
	}
	
	public void setTitle(String title)
	{
		this.title.setText(title);
	}
	
	public void setLogo(int resId)
	{
		this.logo.setImageResource(resId);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setRightVisibility(int visibility)
	{
		this.rightImage.setVisibility(visibility);
	}
}
