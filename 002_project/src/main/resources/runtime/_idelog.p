/* _idelog.p: writes the log of the commands the tools send to the log file they open (OpenLogFile). */
