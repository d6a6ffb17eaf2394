/*
 * Wraps Android Resources so that lookups write a trace through CommonUtils.log and then delegate
 * to the superclass. Each override logs its own call with its arguments. Most overrides also pass
 * the superclass result through logRes, which logs it as a second " '-> " line. Ids are shown
 * through resourceLabel, which calls the overridden getResourceName, so each labelled lookup also
 * writes a nested getResourceName trace and its result. The constructor only forwards to
 * Resources.
 */
package com.elmelia.theme;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

@SuppressWarnings("deprecation")
public class LoggingResources extends Resources {

    public LoggingResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    /**
     * The arguments are formatted before appending, so a pattern that does not match its arguments
     * throws here rather than appending partial text.
     */
    private static void append(StringBuilder result, String string, Object... args) {
        result.append(String.format(string, args));
    }

    public static void log(String string, Object... args) {
        CommonUtils.log(string, args);
    }

    /**
     * Returns its argument unchanged, so an override can wrap the super call in its return. A
     * TypedValue also gets its fields dumped. Any other value is printed through its own string
     * form. An int result, as from getInteger, is boxed for this call and unboxed on return.
     */
    private static <T> T logRes(T value) {
        if (value instanceof TypedValue) {
            CommonUtils.log(" '-> %s, %s", value, toString((TypedValue) value));
        } else {
            CommonUtils.log(" '-> %s", value);
        }
        return value;
    }

    /**
     * Lowercase hex with no padding: 255 gives "0xff" and -1 gives "0xffffffff".
     */
    public static String toHex(int value) {
        return "0x" + Integer.toHexString(value);
    }

    /**
     * Builds one line listing the TypedValue fields. Type, resource id, data and asset cookie are
     * shown in hex, density and changingConfigurations in decimal, and the string as is, so null
     * prints "null".
     */
    protected static String toString(TypedValue value) {
        StringBuilder sb = new StringBuilder();
        append(sb, "type = %s, ", toHex(value.type));
        append(sb, "resourceId = %s, ", toHex(value.resourceId));
        append(sb, "data = %s, ", toHex(value.data));
        append(sb, "string = %s, ", value.string);
        append(sb, "assetCookie = %s, ", toHex(value.assetCookie));
        append(sb, "density = %s, ", value.density);
        append(sb, "changingConfigurations = %s", value.changingConfigurations);
        return sb.toString();
    }

    /**
     * Only the call is logged; the returned color does not go through logRes. getColorStateList
     * and getIntArray behave the same way.
     */
    @Override
    public int getColor(int id) throws NotFoundException {
        log("Resources.getColor(id = %s)", resourceLabel(id));
        return super.getColor(id);
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        log("Resources.getColorStateList(id = %s)", resourceLabel(id));
        return super.getColorStateList(id);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        log("Resources.getDrawable(id = %s)", resourceLabel(id));
        return logRes(super.getDrawable(id));
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        log("Resources.getIdentifier(name = %s, defType = %s, defOackage = %s", name, defType, defPackage);
        return logRes(super.getIdentifier(name, defType, defPackage));
    }

    @Override
    public int[] getIntArray(int id) throws NotFoundException {
        log("Resources.getIntArray(id = %s)", resourceLabel(id));
        return super.getIntArray(id);
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        log("Resources.getInteger(id = %s)", resourceLabel(id));
        return logRes(super.getInteger(id));
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        log("Resources.getLayout(id = %s)", resourceLabel(id));
        return logRes(super.getLayout(id));
    }

    /**
     * The four name lookups log raw hex ids rather than labels.
     */
    @Override
    public String getResourceEntryName(int resid) throws NotFoundException {
        log("Resources.getResourceEntryName(resid = %s)", toHex(resid));
        return logRes(super.getResourceEntryName(resid));
    }

    @Override
    public String getResourceName(int resid) throws NotFoundException {
        // Plain toHex is needed here, because resourceLabel calls getResourceName and labelling
        // inside it would recurse without end.
        log("Resources.getResourceName(resid = %s)", toHex(resid));
        return logRes(super.getResourceName(resid));
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException {
        log("Resources.getResourcePackageName(resid = %s)", toHex(resid));
        return logRes(super.getResourcePackageName(resid));
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException {
        log("Resources.getResourceTypeName(resid = %s)", toHex(resid));
        return logRes(super.getResourceTypeName(resid));
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        // outValue is logged before super fills it, so the trace shows what the caller passed in,
        // not the resolved value.
        log("Resources.getValue(id = %s, outValue, resolveRefs = %s", resourceLabel(id), resolveRefs);
        logRes(outValue);
        super.getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        log("Resources.getValue(name = %s, outValue, resolveRefs = %s", name, resolveRefs);
        logRes(outValue);
        super.getValue(name, outValue, resolveRefs);
    }

    @Override
    public XmlResourceParser getXml(int id) throws NotFoundException {
        log("Resources.getXml(id = %s)", resourceLabel(id));
        return logRes(super.getXml(id));
    }

    /**
     * Produces labels such as "0x7f010001 [com.example:attr/foo]", using Android's
     * package:type/entry name form.
     */
    protected String resourceLabel(int id) {
        String label;
        try {
            label = new StringBuilder(toHex(id)).append(" [").append(getResourceName(id)).append("]").toString();
        } catch (NotFoundException e) {
            // An id with no resource entry still gets a label, "0x... [not-found]", instead of
            // failing the lookup that was being logged.
            label = new StringBuilder(toHex(id)).append(" [not-found]").toString();
        }
        return label;
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        // Only the attribute ids are logged, joined with ", ". The AttributeSet is passed on
        // without being logged.
        log("Resources.obtainAttributes(attrs = %s)", StringUtils.join(attrs, ", "));
        return logRes(super.obtainAttributes(set, attrs));
    }

    @Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException {
        log("Resources.obtainTypedArray(id = %s)", resourceLabel(id));
        return logRes(super.obtainTypedArray(id));
    }
}
