// Stand-in for Mojang's DynamicOps: names the data format codecs read and write; here only JSON (JsonOps).
package com.mojang.serialization;

public interface DynamicOps<T> {}
