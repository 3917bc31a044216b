/*
 * Holds the fields of one scheduled notification and turns a whole NotifyInfo into a String and
 * back with Java object serialization. serialize maps each byte to one char with ISO-8859-1, which
 * covers all 256 byte values. That lets deserialize recover the same bytes before it reads the
 * object.
 */
package com.eldavo.thirdplatform;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class NotifyInfo
  implements Serializable
{
  public Integer notifyId;
  public Long triggerTime;
  public String title;
  public String content;
  public boolean repeating;
  public Integer requestCode;
  public String ticker;
  public String channelId;
  public Class<? extends Activity> activityClass;
  @DrawableRes
  public int iconRes;
  public List<Long> timestamps = new ArrayList();

  public static String serialize(NotifyInfo info) throws IOException {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
    objectStream.writeObject(info);
    // Closing the object stream first flushes its buffered data into byteStream; calling
    // toByteArray before close could miss the trailing bytes.
    objectStream.close();
    byte[] bytes = byteStream.toByteArray();
    String result = new String(bytes, "ISO-8859-1");
    byteStream.close();
    return result;
  }

  public static NotifyInfo deserialize(String data) throws IOException, ClassNotFoundException {
    ByteArrayInputStream byteStream = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
    ObjectInputStream objectStream = new ObjectInputStream(byteStream);
    // The cast throws ClassCastException if the string holds some other serialized type.
    NotifyInfo info = (NotifyInfo)objectStream.readObject();
    objectStream.close();
    byteStream.close();
    return info;
  }

}
