// Stand-in for the maa agent SDK: the marker annotation it puts on instrumented classes; it does nothing.
package com.maa.android.agent.instrumentation;

public @interface Instrumented {
}
