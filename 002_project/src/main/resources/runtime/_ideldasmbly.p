/* _ideldasmbly.p: loads the .NET assemblies of the project into the session at start-up. */
