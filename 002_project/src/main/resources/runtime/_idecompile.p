/* _idecompile.p: compiles one file for the tools. Its parameters are KEY<4>VALUE pairs joined
   by <3> (FILE, SAVE, SAVEINTO, CHECKSYNTAX, TEMPFILE, OPTIONS, XREF, ...); it answers
   status<3>class name<3>message count, then per message
   <3>file<4>line<4>column<4>text<4>number<4>type. */
