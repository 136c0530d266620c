// Stand-in for the networkbench APM agent's NBSTraceUnit (a trace record; empty here).
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
