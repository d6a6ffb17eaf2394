package com.elmelia;

// This class does not do anything.
public class NoOp {
}
