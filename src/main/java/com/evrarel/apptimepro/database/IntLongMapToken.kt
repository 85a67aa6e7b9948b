package com.evrarel.apptimepro.database

import com.google.gson.reflect.TypeToken

// Gson type token for a HashMap<Int, Long>
class IntLongMapToken internal constructor() : TypeToken<HashMap<Int, Long>>()
