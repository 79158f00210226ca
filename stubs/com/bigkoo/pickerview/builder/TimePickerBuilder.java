package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview), which no registry serves here:
 * collects a time picker's settings (shown fields, texts, colours, initial date and range, labels)
 * and builds it. The picker's views are made in code, so no layout is needed.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final TimePickerView.Settings settings = new TimePickerView.Settings();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        settings.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        settings.cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        settings.submitText = text;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        settings.titleText = text;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        settings.dialog = isDialog;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        settings.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        settings.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        settings.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        settings.bgColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        settings.titleBgColor = color;
        return this;
    }

    /** The date the wheels start on; without it, the time of build(). */
    public TimePickerBuilder setDate(Calendar date) {
        settings.date = date == null ? null : (Calendar) date.clone();
        return this;
    }

    /** The first and last date that can be chosen; a null end leaves that side open. */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        settings.startDate = startDate == null ? null : (Calendar) startDate.clone();
        settings.endDate = endDate == null ? null : (Calendar) endDate.clone();
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        settings.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        settings.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        settings.centerLabel = isCenterLabel;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, settings);
    }
}
