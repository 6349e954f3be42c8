/*
 * Holds one spam rule, made of an id and its expression text. Rules can be sorted alphabetically
 * by first letter, compared by id, and passed between components as a Parcelable. getFirstChar
 * derives the section letter that both compareTo and SpamRuleAdapter group by.
 */
package com.draderix.view.module.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 垃圾规则
 * */
public class SpamRule implements Comparable<SpamRule>, Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int rid;
    private String expression;

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public int getRid() {
        return this.rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * Returns the expression's first character upper-cased if it is an ASCII letter, otherwise
     * '#'. For example, "abc@x" gives 'A', "9x" gives '#', and a non-ASCII letter also gives '#'.
     * expression must be non-null and non-empty, or charAt throws.
     */
    public char getFirstChar() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4979, new Class[0], Character.TYPE);
        if (proxyResult.isSupported) {
            return ((Character) proxyResult.result).charValue();
        }
        char c = 35;
        char firstChar = this.expression.charAt(0);
        if ((firstChar < 'a' || firstChar > 'z') && (firstChar < 'A' || firstChar > 'Z')) {
            c = '#';
        } else {
            c = Character.toUpperCase(firstChar);
        }
        return c;
    }

    @Override
    public int compareTo(SpamRule mRefuseRule) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mRefuseRule}, this, changeQuickRedirect, false, 4978, new Class[]{SpamRule.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Rules starting with '#' sort after every letter rule. When both or neither start with
        // '#', the whole expressions are compared ignoring case. For example, "b@x" against "1@x"
        // returns -1, so the letter rule comes first.
        char a = getFirstChar();
        char b = mRefuseRule.getFirstChar();
        if ((a == '#') && (b != '#')) {
            return 1;
        } else if ((a != '#') && (b == '#')) {
            return -1;
        }
        return this.getExpression().compareToIgnoreCase(mRefuseRule.getExpression());
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4981, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Two rules are equal whenever their rid matches, regardless of expression, while any
        // other object falls back to identity.
        if ( o instanceof SpamRule ) {
            return ( rid == ((SpamRule) o).getRid() );
        }
        return super.equals( o );
    }

    public static final Creator<SpamRule> CREATOR = new Creator<SpamRule>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public SpamRule createFromParcel( Parcel in ) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 4982, new Class[]{Parcel.class}, SpamRule.class);
            if (proxyResult.isSupported) {
                return (SpamRule) proxyResult.result;
            }
            return new SpamRule( in );
        }

        @Override
        public SpamRule[] newArray( int size ) {
            return new SpamRule[size];
        }
    };

    /**
     * Reads expression then rid, the same order writeToParcel writes them. Changing one order
     * without the other swaps the fields.
     */
    private SpamRule( Parcel in ) {
        expression = in.readString();
        rid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4980, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString( expression );
        dest.writeInt( rid );
    }
}
