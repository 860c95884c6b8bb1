/*
 * CcUser2 client crypt (v1.1): encrypts a text in the browser with the RSA public key of the
 * session (modulus and exponent as hex, as CcUser2ClientCryptKeyPair hands them out), the way
 * CcUser2ClientCrypt.decrypt expects it: "\t$wQ" + Base64(RSA-PKCS#1-v1.5("\t$xQ" + text in UTF-8)).
 *
 *   var sent = ccuEncrypt(password, modulusHex, exponentHex);
 */
function ccuEncrypt(text, modulusHex, exponentHex) {
  var n = BigInt("0x" + modulusHex);
  var e = BigInt("0x" + exponentHex);
  var k = (modulusHex.replace(/^0+/, "").length + 1) >> 1;
  var data = new TextEncoder().encode("\t$xQ" + text);
  if (data.length > k - 11) {
    throw new Error("ccuEncrypt: text too long for the key");
  }
  // EB = 00 02 PS 00 D, PS: non-zero random bytes
  var eb = new Uint8Array(k);
  eb[1] = 2;
  var ps = eb.subarray(2, k - data.length - 1);
  crypto.getRandomValues(ps);
  for (var i = 0; i < ps.length; i++) {
    while (ps[i] === 0) {
      ps[i] = crypto.getRandomValues(new Uint8Array(1))[0];
    }
  }
  eb.set(data, k - data.length);
  var m = BigInt(0);
  for (var j = 0; j < k; j++) {
    m = (m << BigInt(8)) | BigInt(eb[j]);
  }
  // c = m^e mod n
  var c = BigInt(1);
  var base = m % n;
  while (e > BigInt(0)) {
    if (e & BigInt(1)) {
      c = (c * base) % n;
    }
    base = (base * base) % n;
    e >>= BigInt(1);
  }
  var out = "";
  for (var b = k - 1; b >= 0; b--) {
    out += String.fromCharCode(Number((c >> BigInt(8 * b)) & BigInt(255)));
  }
  return "\t$wQ" + btoa(out);
}
