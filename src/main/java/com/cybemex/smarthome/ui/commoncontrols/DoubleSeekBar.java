/*
 * A SeekBar that offers max and progress as doubles, kept in the base class as integers scaled
 * through the increment field. With the default increment of 10, values are stored times ten, so
 * one decimal place survives.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * Double SeekBar
 */

public class DoubleSeekBar extends AppCompatSeekBar {
    //the increment multiplied by 10; the default 10 stands for an increment of 1
    private int increment = 10;

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getMaxDouble(){
        // Division by 100 happens before scaling. A stored max of 1000 with increment 10
        // gives 10 * 10 = 100.0.
        return (getMax()/100.0)/(1.0/(double)increment);
    }

    public synchronized Double getProgressDouble(){
        double ret;
        ret = ((double)(super.getProgress())*increment)/100.0;
        // Cuts the value down to a multiple of increment / 10. With increment 10, a stored 37
        // gives ret = 3.7, then (37 % 10) / 10 = 0.7 is subtracted, and the result is 3.0.
        return (double)((int)((ret-((ret*10)%increment)/10)*10))/10;
    }

    public synchronized void setIncrement(double inc){
        increment = (int) (inc*10);
        // Rescales the stored max through setMax(Double). For example inc 0.5 makes increment 5,
        // and a stored max of 1000 becomes 1000 * 0.2 * 10 = 2000.
        setMax(Double.valueOf(getMax() * (1.0 / increment)));
    }

    @Override
    public synchronized void setMax(int max) {
        // Integer calls go through the double overload too, so they get the same scaling.
        setMax(Double.valueOf((double) max));
    }

    public synchronized void setMax(Double max){
        super.setMax((int) (max * 10.0));
    }

    public synchronized void setProgress(double progress){
        super.setProgress((int)(((progress/increment)*100)));
    }

    @Override
    public synchronized void setProgress(int progress) {
        setProgress((double) progress);
    }
}
