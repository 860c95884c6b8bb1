package com.daltelin.core.metadata;

public interface ILibraryInfo
{
}
