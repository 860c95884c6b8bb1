package com.daltelin.core.runtime;

/**
 * A named handler of commands inside the runtime, served by a program.
 */
public interface ICommandScope
{
    String getName();

    String getProgramName();
}
