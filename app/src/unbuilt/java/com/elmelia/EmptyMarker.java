package com.elmelia;

public class EmptyMarker {
}
