package com.tormelin.zone.personal.adapter;

import android.widget.BaseAdapter;

/** The base of the personal screens' list adapters. */
public abstract class SuperAdapter extends BaseAdapter {
}
