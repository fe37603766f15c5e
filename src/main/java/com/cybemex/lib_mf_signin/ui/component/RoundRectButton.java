/*
 * Draws a Button with a rounded-rectangle background made of two GradientDrawables, a normal one
 * and a focused one, which a state list swaps on press while the button's text color follows the
 * same state. Colors, border, radius, text and a numeric button state come from styled attributes,
 * and the color fallbacks are read from color resources. The button state drives activation and
 * enabling: setActivated shows the focused drawable directly, and setEnabled swaps the normal
 * colors for disabled ones and back, rebuilding the background each time. initView runs again on
 * every attach, and the button state survives instance-state saving through a Parcelable.
 */
package com.cybemex.lib_mf_signin.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import com.cybemex.lib_mf_signin.R;

public class RoundRectButton extends Button {

    /**
     * Every constructor path reaches the three-argument one, where loadColors overwrites these
     * color fallbacks from resources before any attribute is read.
     */
    private int defaultBgColor = Color.WHITE;
    private int focusBgColor = Color.RED;

    private int defaultTextColor = Color.RED;
    private int focusTextColor = Color.WHITE;

    private int defaultTextSize = 12;

	private int defaultGravity = Gravity.CENTER;

    private int defaultBorderColor = Color.RED;

    private int focusedBorderColor = Color.RED;

    private int bgColorNormal,focusBackgroundColor, textColorNormal, textColorFocused, borderColorNormal, borderColorFocused, disabledBorderColor;
    /** The normal colors that setEnabled(false) replaces, put back by setEnabled(true). */
    private int enabledBgColor, enabledTextColor, enabledBorderColor;
    /**
     * Pixels from getDimension, truncated by the int cast, so 2.75 becomes 2; defaults to 0 when
     * the attribute is absent.
     */
    private int borderWidth,defaultBorderWidth = 0 ;
    /**
     * Corner radius in pixels, 50 when the attribute is absent.
     */
    private int radius, defaultRadius = 50;

    /**
     * Kept so that initView, which runs again on attach, can set the text again.
     */
    private String text = null;

    private String fontName;
    /** Button state: 1 (and any unknown value) deactivated, 2 activated, 3 and 4 disabled */
    private int buttonState = 1;
	/** Flag to enable disable if button needs the state to be saved.
	 * This flag can be possibly used to reset a state e.g clear activated state, if any*/
	private boolean saveEnabled = true;
	
	/** Styled background drawable */
	GradientDrawable normalDrawable, focusedDrawable; 
	TextColorStateDrawable stateDrawable;

    /**
     * Used by loadColors and setEnabled for color-resource lookups.
     */
    private Context context;

	/**
	 * Create a round rect button
	 * 
	 * @param context
	 * @param attrs
	 * @param defaultStyle
	 */
	public RoundRectButton(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
        // Must be set before loadColors, which reads colors through this field.
        this.context = context;
		// Values resolve from the layout attributes, then the theme style named by defaultStyle,
		// then RoundRectButtonStyleLarge; recycle is called once every value is read.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectButtonAttrs, defaultStyle, R.style.RoundRectButtonStyleLarge);

        // Runs first so the resource-based defaults serve as fallbacks for the getColor calls
        // below.
        loadColors();

		bgColorNormal = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_defaultColor, defaultBgColor);
		focusBackgroundColor = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_focusColor, focusBgColor);
		
		textColorNormal = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_textColor, defaultTextColor);
		textColorFocused = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_text_focusedColor, focusTextColor);
		
		borderColorNormal = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_borderColor, defaultBorderColor);
        borderColorFocused = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_borderColorPressed, focusedBorderColor);

        borderWidth = (int) typedArray.getDimension(R.styleable.RoundRectButtonAttrs_rrb_borderWidth, defaultBorderWidth);
		radius = (int) typedArray.getDimension(R.styleable.RoundRectButtonAttrs_rrb_radius, defaultRadius);
		buttonState = typedArray.getInt(R.styleable.RoundRectButtonAttrs_rrb_buttonState, 1);
		saveEnabled = typedArray.getBoolean(R.styleable.RoundRectButtonAttrs_rrb_saveEnabled, true);
		final String textval = typedArray.getString(R.styleable.RoundRectButtonAttrs_rrb_text);
		fontName = typedArray.getString(R.styleable.RoundRectButtonAttrs_rrb_fontName);

        // Unlike the other colors, the disabled border fallback comes straight from its resource.
        disabledBorderColor = typedArray.getColor(R.styleable.RoundRectButtonAttrs_rrb_borderColorDisabled, ContextCompat.getColor(this.context, R.color.round_rect_btn_border_color_disabled));

		if (textval != null)
			text = textval;
		typedArray.recycle();
		initView();

        // If initView left the button disabled, as states 3 and 4 do, it is enabled again here
        // with the normal colors setEnabled saved; the next attach runs initView and applies the
        // state again.
        if (!isEnabled()) {
            setEnabled(true);
        }
	}
	
	
	/**Initialize our view */
	private void initView() {
		setGravity(defaultGravity);
		setClickable(true);
		setFocusable(true);
		buildBackground();
		if(text != null)
		{
			setText(text);
		}

		setTypeface(fontName);
		
		applyButtonState();

		// Controls whether onSaveInstanceState is called, so with rrb_saveEnabled false the button
		// state is not saved.
		setSaveEnabled(saveEnabled);

	}


	/**
	 * Chains to the attribute constructor with a null set, which already loads colors and runs
	 * initView; both then run a second time here.
	 */
	public RoundRectButton(Context context) {
		this(context, null);

        this.context = context;
        loadColors();
		initView();
	}
	
	public RoundRectButton(Context context, AttributeSet attrs) {
		// Uses the theme attribute roundRectButtonStyle as the default style.
		this(context, attrs, R.attr.roundRectButtonStyle);
	}
	
	
	/**
	 * Check if list contain a pressed state
	 * @param viewStateSet
	 * @return True if contains pressed state, False otherwise
	 */
	public static boolean containsPressedState(int[] viewStateSet) {
		boolean isContains = false;
		// Linear scan; an empty array gives false and a null array throws NullPointerException.
		for (int i = 0; i < viewStateSet.length; i++) {
			if(viewStateSet[i] == android.R.attr.state_pressed) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	
	public void setTextSize(int defaultTextSize) {
		// An overload of TextView.setTextSize(float); the int is widened, and that method reads it
		// as scaled pixels.
		super.setTextSize(defaultTextSize);
	}
	
	public void setText(String text) {
		// Stored so the text is set again on every attach; only calls whose argument is typed as
		// String reach this overload.
		this.text = text;
		super.setText(text);
	}
	@Override
	public void setTextColor(int textColor) {
		super.setTextColor(textColor);
	}

	/**
	 * The color setters only store a value; it is drawn at the next buildBackground, from
	 * setEnabled or an attach. setEnabled(false) replaces the normal colors and setEnabled(true)
	 * puts back the ones it replaced, so a normal color set while disabled is lost. Radius and
	 * border width survive.
	 */
	public void setFocusBackgroundColor(int focusBgColor) {
		this.focusBackgroundColor = focusBgColor;
	}

	public void setBackgroundColorNormal(int bgColor) {
		this.bgColorNormal = bgColor;
	}

	public void setBorderColorNormal(int borderColor) {
		this.borderColorNormal = borderColor;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	/** Initialize default colors */
    private void loadColors() {
        // Only the fallbacks change here; when the one-argument constructor calls this again, the
        // colors already read from attributes stay as they are.
        defaultBgColor = ContextCompat.getColor(context, R.color.round_rect_btn_bg_color_default);
        focusBgColor = ContextCompat.getColor(context, R.color.round_rect_btn_bg_color_focused);
        focusTextColor = ContextCompat.getColor(context, R.color.round_rect_btn_text_color_focused);
        defaultTextColor =  ContextCompat.getColor(context, R.color.round_rect_btn_text_color_default);
        defaultBorderColor = ContextCompat.getColor(context, R.color.round_rect_btn_border_color_default);
        focusedBorderColor = ContextCompat.getColor(context, R.color.round_rect_btn_border_color_focused);
    }

    /** Build background */
    @SuppressLint("NewApi")
	private void buildBackground() {
        // normal state
		normalDrawable = new GradientDrawable();
		// A new pair of drawables and a new state list are made on every call, replacing the ones
		// setActivated shows.
		normalDrawable.setCornerRadius(radius);
		normalDrawable.setColor(bgColorNormal);
		// A border color of 0, fully transparent, adds no stroke; the same holds for the focused
		// border below.
		if (borderColorNormal != 0) {
			normalDrawable.setStroke(borderWidth, borderColorNormal);
		}
        // focused state
		focusedDrawable = new GradientDrawable();
		focusedDrawable.setCornerRadius(radius);
		focusedDrawable.setColor(focusBackgroundColor);
		if (borderColorFocused != 0) {
			focusedDrawable.setStroke(borderWidth, borderColorFocused);
		}
        // states
		stateDrawable = new TextColorStateDrawable();
		// With a focus color of 0 the pressed and activated entries are left out, so the normal
		// drawable shows in every state.
		if (focusBackgroundColor != 0){
			stateDrawable.addState(new int[] {android.R.attr.state_pressed}, focusedDrawable);
			stateDrawable.addState(new int[] {android.R.attr.state_activated}, focusedDrawable);
		}
		// StateListDrawable uses the first entry that matches, and an empty set matches any state,
		// so this catch-all must come last.
		stateDrawable.addState(new int[] {}, normalDrawable);

		// setBackground exists from API 16; older versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16)
			setBackgroundDrawable(stateDrawable);
		else
			setBackground(stateDrawable);
	}

    /**
     * Switches the button's text color along with its background; isActivated and setTextColor
     * here are the enclosing button's, as Drawable has neither.
     */
    private final class TextColorStateDrawable extends StateListDrawable {
        @Override
        protected boolean onStateChange(int[] stateSet) {
            boolean isChange = false;
            // While activated, the state change is ignored and false is returned, so the focused
            // background and text color from setActivated stay through press and release.
            if(!isActivated()) {
                if(RoundRectButton.containsPressedState(stateSet))
                    setTextColor(textColorFocused);
                else setTextColor(textColorNormal);
                isChange = super.onStateChange(stateSet);
            }
            return isChange;
        }
    }

	/** Apply button state. 
	 */
	private void applyButtonState(){
		// States 3 and 4 both disable and differ only inside setEnabled, where 4 keeps the default
		// background color and 3 takes the disabled one; state 2 on a disabled button enables it
		// through setActivated.
		switch (buttonState) {
		case 1:
			setActivated(false);
			break;

		case 2:
			setActivated(true);
			break;
		
		case 3:
			setEnabled(false);
			break;
			
		case 4:
			setEnabled(false);
			break;
			
			default:
			setActivated(false);
			break;
		}
	}
	
	/** Get button state value.
	 * 
	 * @return button state value
	 */
	public int getButtonState(){
		return buttonState;
	}
	
	/** Configure button state. 
	 * @param state button state value
	 */
	public void setButtonState(int state){
		// Stored before applying, so onSaveInstanceState writes the new value.
		this.buttonState = state;
		applyButtonState();
	}
	
	/** Invoked when button is attached to window. Used to reconfigure 
	 * button state on demand.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reapplies the background, text and button state each time the button is attached.
		initView();
	}
	
    @Override
    public void onRestoreInstanceState(Parcelable state) {
      if (state != null) {
        // Assumes the state came from onSaveInstanceState, as any other Parcelable type throws
        // ClassCastException; a null state skips the superclass restore too.
        final SavedButtonState savedButtonState = (SavedButtonState) state;
        super.onRestoreInstanceState(savedButtonState.getSuperState());
        // setButtonState applies the state as well as storing it.
        setButtonState(savedButtonState.buttonState);
      }
    }

    @Override
    public Parcelable onSaveInstanceState() {
      final Parcelable superSavedState = super.onSaveInstanceState();
      // Wraps the superclass state; buttonState goes after it in the parcel.
      final SavedButtonState savedButtonState = new SavedButtonState(superSavedState);
      savedButtonState.buttonState = this.buttonState;
      return savedButtonState;
    }
    
  	/** Extends BaseSavedState and stores the button state.
  	 */
    static final class SavedButtonState extends android.view.View.BaseSavedState {
      int buttonState;

      private SavedButtonState(Parcel source) {
          // Reads in the order writeToParcel writes: superclass fields first, then the state int.
          super(source);
          buttonState = source.readInt();
        }
      SavedButtonState(Parcelable superState) {
        super(superState);
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(buttonState);
      }
      
      /**
       * Parcelable requires this static CREATOR to rebuild the state from a parcel.
       */
      public static final Creator<SavedButtonState> CREATOR =
        new Creator<SavedButtonState>() {
          @Override
          public SavedButtonState createFromParcel(Parcel source) {
            return new SavedButtonState(source);
          }

          @Override
          public SavedButtonState[] newArray(int size) {
            return new SavedButtonState[size];
          }
      };
    }
    
    @Override
    public void setActivated(boolean activated) {
    	if(activated){
    		// setEnabled comes first: it clears any earlier activation and rebuilds the drawables,
    		// so the focusedDrawable shown next is the current one and is not replaced by the
    		// state-list background that buildBackground installs.
    		setEnabled(activated);
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(focusedDrawable);
            } else {
                // Shown directly rather than through the state list, so presses do not change the
                // look while activated.
                setBackground(focusedDrawable);
            }
    		setTextColor(textColorFocused);  
    	}
    	else{
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(stateDrawable);
            } else {
                setBackground(stateDrawable);
            }
    		
    		setTextColor(textColorNormal);
    	}
    	// Runs last, so during the setEnabled call above isActivated still reports the previous
    	// value.
    	super.setActivated(activated);
    }

    @Override
    public void setEnabled(boolean enabled) {
    	// Enabling or disabling always drops activation first, returning the button to the
    	// state-list background.
    	if(isActivated())
    		setActivated(false);
    	if(!enabled) {
    		// The normal colors are saved only on the change from enabled to disabled, so
    		// disabling twice does not save the disabled colors over them.
    		if (isEnabled()) {
    			enabledBgColor = bgColorNormal;
    			enabledTextColor = textColorNormal;
    			enabledBorderColor = borderColorNormal;
    		}
    		// State 4 keeps the default background color but still takes the disabled text and
    		// border colors.
    		if (buttonState == 4)
    			bgColorNormal = ContextCompat.getColor(context, R.color.round_rect_btn_bg_color_default);
    		else
    			bgColorNormal = ContextCompat.getColor(context, R.color.round_rect_btn_bg_color_disabled);
    		textColorNormal = ContextCompat.getColor(context, R.color.round_rect_btn_text_color_disabled);
    		borderColorNormal = disabledBorderColor;
    	} else if (!isEnabled()) {
    		// Restores only when coming from disabled, so enabling an enabled button leaves its
    		// colors alone.
    		bgColorNormal = enabledBgColor;
    		textColorNormal = enabledTextColor;
    		borderColorNormal = enabledBorderColor;
    	}
        // Rebuilt before super.setEnabled so the drawables already hold the new colors when the
        // enabled state changes.
        buildBackground();
    	super.setEnabled(enabled);
    }
    
	/**
	 * Font name is accepted but not applied.
	 * @param fontName
	 */
	public void setTypeface(String fontName) {
	}
}
