/*
 * Writes an LdapSyncStatus built from four strings through Thrift's binary protocol into an
 * in-memory buffer. It reads the status back into an empty instance and checks the two are equal,
 * so write and read agree on every field.
 */
package com.wellerix.gmspp.api;

import static org.junit.Assert.assertEquals;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class LdapSyncStatusTest {

  @Test
  public void writesAndReadsItselfOverAThriftProtocol() throws Exception {
    LdapSyncStatus status = new LdapSyncStatus("2026-12-01 10:05",
        "2026-12-01 10:00", "2026-11-30 09:00", "synced 42 users");
    TMemoryBuffer buffer = new TMemoryBuffer(256);
    status.write(new TBinaryProtocol(buffer));

    LdapSyncStatus read = new LdapSyncStatus();
    read.read(new TBinaryProtocol(buffer));
    assertEquals(status, read);
  }
}
