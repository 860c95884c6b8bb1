/* _idereloadasmbly.p: reloads the .NET assemblies of the session from the folder of the
   project's assemblies file (ReloadAssemblies). */
