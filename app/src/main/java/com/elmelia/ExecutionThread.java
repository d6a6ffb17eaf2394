/*
 * Three named choices of thread for running work: current, database, network.
 */
package com.elmelia;

public enum ExecutionThread {
    CurrentThread, Database, Network,
}
