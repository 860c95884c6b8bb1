/* _server.p: the start-up program (-p) of the runtime that the tools start for a project.
   It connects back to the tools on the port OEA_PORT, names itself by ECLIPSE_PROJECT and runs
   the commands they send (propath, proversion, compiles, IDE events, ...) until "quit". */
