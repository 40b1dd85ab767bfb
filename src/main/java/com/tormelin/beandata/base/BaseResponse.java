package com.tormelin.beandata.base;

import com.tormelin.reader.net.read.NetReader;

/**
 * A binary reply whose body is not read: only the result state and message of the header.
 */
public class BaseResponse extends BaseNdData {
    @Override
    public void parseData(byte[] data) {
        NetReader reader = new NetReader(data);
        reader.parse();
        resultState = reader.getStatusCode();
        errMsg = reader.getErrorMessage();
    }
}
