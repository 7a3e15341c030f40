/*
 * Tag data that can pass between Android components as a Parcel and be read through the GetTagBase
 * accessors, where getTag supplies tag_name and getType the type. The Parcel constructor and
 * writeToParcel move the fields in one shared order: icon, tag_id, tag_name, color, then the four
 * ints. That order differs from the declaration order. CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.loader.entitys.GetTagBase;

public class Tag extends GetTagBase implements Parcelable {
  private String icon;
  private String color;
  private String tag_id;
  private String tag_name;
  private int is_original;
  private int tag_total;
  /**
   * Defaults to 1 for tags built with the no-arg constructor; a Parcel-built tag takes whatever
   * type was written.
   */
  private int type = 1;
  private int is_new;

  public Tag() {

  }

  protected Tag(Parcel in) {
    icon = in.readString();
    tag_id = in.readString();
    tag_name = in.readString();
    color = in.readString();
    is_original = in.readInt();
    tag_total = in.readInt();
    type = in.readInt();
    is_new = in.readInt();
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public int getIs_new() {
    return is_new;
  }

  public void setIs_new(int is_new) {
    this.is_new = is_new;
  }

  public int getTag_total() {
    return tag_total;
  }

  public void setTag_total(int tag_total) {
    this.tag_total = tag_total;
  }

  public String getTag_id() {
    return tag_id;
  }

  public void setTag_id(String tag_id) {
    this.tag_id = tag_id;
  }

  public String getTag_name() {
    return tag_name;
  }

  public void setTag_name(String tag_name) {
    this.tag_name = tag_name;
  }

  public int getIs_original() {
    return is_original;
  }

  public void setIs_original(int is_original) {
    this.is_original = is_original;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public String getisHot() {
    return null;
  }

  @Override
  public String getTag() {
    return tag_name;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Strings are written with writeString and ints with writeInt. A new field needs a read of the
   * same kind at the same position in the Parcel constructor, or every later value lands in the
   * wrong field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(icon);
    dest.writeString(tag_id);
    dest.writeString(tag_name);
    dest.writeString(color);
    dest.writeInt(is_original);
    dest.writeInt(tag_total);
    dest.writeInt(type);
    dest.writeInt(is_new);
  }

  @Override
  public String toString() {
    return "Tag{" +
        "icon='" + icon + '\'' +
        ", tag_id='" + tag_id + '\'' +
        ", tag_name='" + tag_name + '\'' +
        ", color='" + color + '\'' +
        ", is_original=" + is_original +
        ", tag_total=" + tag_total +
        ", type=" + type +
        ", is_new=" + is_new +
        '}';
  }

  public static final Creator<Tag> CREATOR = new Creator<Tag>() {
    @Override
    public Tag createFromParcel(Parcel in) {
      return new Tag(in);
    }

    @Override
    public Tag[] newArray(int size) {
      return new Tag[size];
    }
  };
}
