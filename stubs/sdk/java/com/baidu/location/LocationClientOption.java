// Stand-in for the Baidu location SDK: the request options. They are accepted and change nothing:
// LocationClient always uses the platform's GPS and network fixes (what high accuracy mode means),
// hands on the platform's own coordinates and no address.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setAddrType(String addrType) {
    }
}
