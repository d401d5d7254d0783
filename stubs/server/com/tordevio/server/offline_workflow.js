// Stand-in backend (StubServer): the offline workflow script its loads name in
// offline_workflow_javascript_url. The app runs it (WorkflowAnalyzer) over its copy of the server's
// load, its pending workflow actions and all the load changes it keeps, also those the server has
// already taken; the server runs the same script when it takes a workflow action or a load change,
// so both come to the same load. A load change applied sets the load's load_version_uuid to the
// change's uuid: the server takes the changes in order, so those up to the one that a load's version
// names are in it already and are passed over.
//
// transform(identity, load, changes, workflow): changes are workflow actions ("workflow_action":
// action_code, stop_number, action) and load changes ("load_change": command, data, deleted_at),
// in order; workflow is the definition script of the load's workflow, an object whose
// actions[code] may give next_stop_status, next_load_status and advance_stop where the action
// itself ("next-stop-status", "next-load-status", "advance-stop") does not. Returns the load.
function transform(identity, load, changes, workflow) {
  var graph = workflow ? eval('(' + workflow + ')') : {};
  var stops = load.stops || (load.stops = []);

  function sorted() {
    return stops.slice().sort(function (a, b) { return a.internal_stop_number - b.internal_stop_number; });
  }
  function find(key, value) {
    for (var i = 0; i < stops.length; i++) if (value != null && stops[i][key] == value) return stops[i];
    return null;
  }
  function current() {
    var list = sorted();
    for (var i = 0; i < list.length; i++) if (list[i].current) return list[i];
    return null;
  }
  function meters(a, b) {
    var r = Math.PI / 180, dLat = (b.latitude - a.latitude) * r, dLng = (b.longitude - a.longitude) * r;
    var h = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
        Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
  }
  // Puts the stop where it adds the least distance, on the way to the current stop or after it, and
  // numbers the stops after it one further.
  function insert(stop) {
    var list = sorted().filter(function (s) { return s !== stop && s.location; });
    var cur = current(), from = cur ? Math.max(0, list.indexOf(cur)) : 0;
    var at = list.length, cost = list.length ? meters(list[list.length - 1].location, stop.location) : 0;
    for (var i = Math.max(1, from); i < list.length; i++) {
      var extra = meters(list[i - 1].location, stop.location) + meters(stop.location, list[i].location) -
          meters(list[i - 1].location, list[i].location);
      if (extra < cost) { cost = extra; at = i; }
    }
    var number = at < list.length ? list[at].internal_stop_number : maxOf('internal_stop_number') + 1;
    stops.forEach(function (s) { if (s !== stop && s.internal_stop_number >= number) s.internal_stop_number++; });
    stop.internal_stop_number = number;
    if (stops.indexOf(stop) < 0) stops.push(stop);
  }
  function maxOf(key) {
    var max = 0;
    stops.forEach(function (s) { if (s[key] > max) max = s[key]; });
    return max;
  }
  function added(change, data, via) {
    var poi = data.poi_details, from = data.stop || {};
    return {
      stop_number: maxOf('stop_number') + 1, creator_uuid: change.uuid, is_via: via,
      name: poi ? poi.name : (from.name || (via ? 'Via point' : 'Added stop')),
      address: poi ? poi.address : from.address, city: poi ? poi.city : from.city,
      state: poi ? poi.state : from.state, postal_code: poi ? poi.zip : from.postal_code,
      location: data.location, poi_details: poi || null, stop_type: via ? 'via' : 'added',
      stop_type_label: via ? 'Via' : 'Added stop', current: false, actions: []
    };
  }

  var held = 0;
  changes.forEach(function (change, i) {
    if (change.type == 'load_change' && change.uuid == load.load_version_uuid) held = i + 1;
  });

  changes.forEach(function (change, i) {
    if (change.type == 'workflow_action') {
      var action = change.action || {}, rule = (graph.actions || {})[change.action_code] || {};
      var stop = change.stop_number != null ? find('stop_number', change.stop_number) : current();
      var stopStatus = action['next-stop-status'] || rule.next_stop_status;
      var loadStatus = action['next-load-status'] || rule.next_load_status;
      if (stop && stopStatus) stop.stop_status = stopStatus;
      if (loadStatus) load.status = loadStatus;
      if (stop && (action['advance-stop'] || rule.advance_stop)) {
        var list = sorted(), next = null;
        for (var i = list.indexOf(stop) + 1; i < list.length && !next; i++) if (!list[i].is_via) next = list[i];
        stop.current = false;
        if (next) next.current = true; else load.status = 'Completed';
      }
    } else if (change.type == 'load_change' && !change.deleted_at && i >= held) {
      // A stop keeps its stop_number when it moves; its internal_stop_number gives its place.
      var data = change.data || {}, ref = data.stop || {};
      var target = find('stop_number', ref.stop_number) || find('creator_uuid', ref.creator_uuid);
      load.load_version_uuid = change.uuid;
      if (change.command == 'add_stop' || change.command == 'add_via') {
        if (!find('creator_uuid', change.uuid)) insert(added(change, data, change.command == 'add_via'));
      } else if (change.command == 'move_location' && target) {
        if (!target.original_location) target.original_location = target.location;
        target.location = data.location;
        (target.recommendations || []).forEach(function (r) {
          if (data.source_record && r.source_record && r.source_record.id == data.source_record.id) r.ignored = false;
        });
      } else if (change.command == 'ignore_recommendation' && target) {
        (target.recommendations || []).forEach(function (r) {
          if (data.source_record && r.source_record && r.source_record.id == data.source_record.id) r.ignored = true;
        });
      } else if (change.command == 'move_stop' && target) {
        // The stops keep their numbers in order; the moved one takes its new position among them.
        var list = sorted(), numbers = list.map(function (s) { return s.internal_stop_number; });
        list.splice(list.indexOf(target), 1);
        list.splice(data.position, 0, target);
        list.forEach(function (s, i) { s.internal_stop_number = numbers[i]; });
      } else if (change.command == 'delete_stop' && target) {
        stops.splice(stops.indexOf(target), 1);
      }
    }
  });
  return load;
}
