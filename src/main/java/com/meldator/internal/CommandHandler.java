package com.meldator.internal;

/** Marks the object whose public methods take the page's commands; they are called by name. */
public interface CommandHandler
{
}
