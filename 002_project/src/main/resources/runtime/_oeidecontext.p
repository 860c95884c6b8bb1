/* _oeidecontext.p: keeps the context of the session for the tools: the project it serves and
   the command scopes registered with RegisterScope and UnRegisterScope. */
