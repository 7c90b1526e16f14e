// Stand-in for the Baidu location SDK: receives the fix that LocationClient hands on.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
