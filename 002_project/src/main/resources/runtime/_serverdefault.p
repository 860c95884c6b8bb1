/* _serverdefault.p: the handler of the commands of the DEFAULT scope (propath, proversion,
   getWindowThreadId, pingProgressSession, PublishIDEEvent, ReloadAssemblies, runproc). */
