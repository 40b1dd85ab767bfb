/*
 * Decodes a binary response with NetReader into action and application ids, an update interval, a
 * list of batch options, a status, a count and a show flag. The reader's status code and error
 * message are copied into the base fields even when parsing fails.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.reader.net.read.NetReader;

import java.util.ArrayList;

public class Response_10111 extends BaseNdData {
  private static final long serialVersionUID = 1;

  public String actionID;
  public String applicationID;
  public int nextUpdateTimeSpan;
  public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
  public int status;
  public int yBCount;
  public boolean isShow;
  @Override
  public void parseData(byte[] data) {
    int j;
    NetReader reader = new NetReader(data);
    if (reader.parse()) {

      // A leading count of zero or less skips every field, leaving them at their defaults and the
      // list null.
      j = reader.readInt();
      if (j > 0) {
        reader.pushRecord();
        actionID = reader.readString();
        applicationID = reader.readString();
        nextUpdateTimeSpan = reader.readInt();
        pandaMulityWMLInfoList = new ArrayList<ContentResponse.MulityWMLInfo>();
        j = reader.readInt();
        int i = 0;
        while (i < j) {
          ContentResponse.MulityWMLInfo item = new ContentResponse.MulityWMLInfo();
          // Each item sits in its own record and is read in the order autoID, name, value,
          // discount, href.
          reader.pushRecord();
          item.autoID = reader.readString();
          item.name = reader.readString();
          item.value = reader.readString();
          item.discount = reader.readString();
          item.href = reader.readString();
          reader.popRecord();
          pandaMulityWMLInfoList.add(i, item);
          i += 1;
        }
        status = reader.readInt();
        yBCount = reader.readInt();
        // Only a byte equal to 1 counts as true; any other value gives false.
        isShow = reader.readByte() == 1;
        reader.popRecord();
      }
    }
    this.resultState = reader.getStatusCode();
    this.errMsg = reader.getErrorMessage();
  }
}
